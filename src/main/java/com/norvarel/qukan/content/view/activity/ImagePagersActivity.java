/*
 * Shows an array of image urls from the intent as a swipeable pager, starting at a given index and
 * titled with the current position, e.g. 3/8. doBeforeInit reads field_images and field_position
 * and finishes when the images extra is absent. doAfterInit builds one image fragment per url with
 * an empty description. A tap closes the viewer, and a long press opens a dialog whose choice
 * hands the url to SaveImageTask.
 */
package com.norvarel.qukan.content.view.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.dialog.ItemChoiceDialog;
import com.norvarel.qkbase.view.fragment.ImageFragmentFactory;
import com.norvarel.qukan.adapter.ImagePagerAdapter;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.media.SaveImageTask;
import com.norvarel.qukan.model.ImageItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePagersActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ImageFragmentFactory.ImageItemListener {

    private String[] imageUrls;
    private int startPosition;
    private ViewPager viewPager;
    private TextView titleView;

    @Override
    public int getPageId() {
        return 4032;
    }

    @Override
    public void doBeforeInit() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("field_images")) {
            finish();
            return;
        }

        imageUrls = intent.getStringArrayExtra("field_images");
        startPosition = getIntent().getIntExtra("field_position", 0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pages;
    }

    @Override
    public void initWidgets() {
        viewPager = (ViewPager) findViewById(R.id.aip_viewpager);
        titleView = (TextView) findViewById(R.id.text_title);
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void doAfterInit() {
        // A null or empty array leaves the pager without an adapter. For the start page the title
        // is set here; later changes come through onPageSelected, which reads the count from the
        // adapter.
        if (imageUrls != null && imageUrls.length > 0) {
            List<Fragment> fragments = new ArrayList<>();
            for (String imageUrl : imageUrls) {
                ImageItemModel model = new ImageItemModel(imageUrl, "");
                fragments.add(ImageFragmentFactory.newInstance(model));
            }
            ImagePagerAdapter ipa = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
            viewPager.setAdapter(ipa);
            viewPager.setCurrentItem(startPosition);
            titleView.setText(String.format(Locale.getDefault(), "%d/%d", startPosition + 1, ipa.getCount()));

        }
    }

    @Override
    public void onPageSelected(int position) {
        titleView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, viewPager.getAdapter().getCount()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onImageClick() {
        finish();
    }


    @Override
    public void onImageLongClick(final ImageItemModel model) {
        ItemChoiceDialog dialog = new ItemChoiceDialog(this, new String[]{"保存图片", "取消"});
        dialog.setItemListener(index -> downloadImage(model, index));
        DialogManager.addDialog(this, dialog);
    }

    final void downloadImage(ImageItemModel model, int index) {
        (new SaveImageTask(getApplicationContext())).execute(new String[]{model.getUrl()});
    }
}
