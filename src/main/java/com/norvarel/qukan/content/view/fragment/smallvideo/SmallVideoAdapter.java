/*
 * Binds each NewsItemModel into a grid cell. The cell is sized from the screen width at a 9:16
 * portrait ratio, the cover and the optional author row are loaded through the fragment-bound
 * image views, and the play count and title are set as text. The share icon is registered as a
 * child-click target, so the owning fragment's item-child listener receives its taps; convert
 * hands all binding to bindItem.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.widgets.CircleImageView;

import java.util.List;

public class SmallVideoAdapter extends BaseQuickAdapter<NewsItemModel, BaseViewHolder> {

    /**
     * Fragment passed to every image load's with() call on the cover and avatar views.
     */
    private Fragment mFragment;

    public SmallVideoAdapter(Fragment fragment, @Nullable List<NewsItemModel> data) {
        super(R.layout.item_small_video, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItemModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, NewsItemModel bean) {
        // Each cell takes half the screen width minus one pixel, and the height follows at 16:9.
        // For example, a 1080 px screen gives (1080-1)/2 = 539 px wide and 539*16/9 = 958 px tall,
        // with integer division in both steps.
        int width = (ScreenUtils.getScreenWidth(QKApp.getInstance())-1)/2;
        int height = width*16/9;
        RelativeLayout contentLayout = baseViewHolder.getView(R.id.rl_item_content);
        // Replaces the cell's layout params on every bind with plain ViewGroup.LayoutParams, which
        // carry only width and height.
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(width,height));

        NetworkImageView imgVideo = baseViewHolder.getView(R.id.img_item_video_cover);
        // A cover is set only when the first array entry is non-empty; otherwise the cover is
        // blanked so a reused holder does not keep another item's picture.
        if (bean.getCover() != null && bean.getCover().length != 0 && !TextUtils.isEmpty(bean.getCover()[0])) {
            imgVideo.setPlaceholder(R.color.gray_place_holder).with(mFragment).setImage(bean.getCover()[0]);
        } else {
            imgVideo.setPlaceholder(R.color.gray_place_holder).with(mFragment).setImage("");
        }

        CircleImageView imgUserHead = baseViewHolder.getView(R.id.img_item_user_head);
        TextView textViewUserName = baseViewHolder.getView(R.id.tv_item_user_name);
        // Only the value 1 shows the author row. Any other value hides it and clears the avatar
        // and name, so a recycled holder keeps no previous author.
        if (bean.getIsWemedia() == 1) {
            imgUserHead.setVisibility(View.VISIBLE);
            textViewUserName.setVisibility(View.VISIBLE);
            imgUserHead.with(mFragment).setImage(bean.getAvatar());
            textViewUserName.setText(bean.getNickname());
        } else {
            imgUserHead.setVisibility(View.GONE);
            textViewUserName.setVisibility(View.GONE);
            imgUserHead.with(mFragment).setImage("");
            textViewUserName.setText("");
        }

        baseViewHolder.setText(R.id.tv_item_play_number, bean.getReadCountShow());
        baseViewHolder.setText(R.id.tv_item_video_describe, bean.getTitle());
        // Taps on the share icon reach the fragment's OnItemChildClickListener, not its item click
        // listener.
        baseViewHolder.addOnClickListener(R.id.img_item_small_video_share);


    }
}
