/*
 * Lets the user pick one of three article font sizes and set screen brightness, with a web page
 * previewing the result. The size is an integer from 1 to 3 stored under
 * "field_home_page_font_size" and mapped to the names normal, middle and large. The preview URL
 * carries the stored name. Each later pick updates the highlight, saves the number and calls
 * changeFontSize in the loaded page. Brightness runs 0 to 255 through BrightnessHelper. Pausing
 * posts FontSizeEvent, and back steps through web history before closing.
 */
package com.norvarel.qukan.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.stats.StatsReporter;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.BrightnessHelper;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.widgets.CustomWebView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Locale;

public class FontSizeActivity extends BaseActivity implements BottomBarHelper.PlayerEventListener {

    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.afs_custom_webview)
    CustomWebView afsCustomWebview;
    @BindView(R.id.vpndf_text_size_normal)
    TextView vpndfTextSizeNormal;
    @BindView(R.id.vpndf_text_size_big)
    TextView vpndfTextSizeBig;
    @BindView(R.id.vpndf_text_size_huge)
    TextView vpndfTextSizeHuge;
    @BindView(R.id.vpndf_switch_night)
    SwitchButton mVpndfSwitchNight;
    @BindView(R.id.vpndf_seek_bar_light)
    SeekBar mVpndfSeekBarLight;
    /**
     * Created in initWidgets before the seek bar listener that uses it.
     */
    BrightnessHelper brightnessHelper;
    /**
     * Last brightness the user dragged to, also persisted under "key_setting_screen_brightness".
     */
    private int brightness;

    @Override
    public int getPageId() {
        return 4019;
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_font_size;
    }


    @Override
    public void bindListeners() {
        afsCustomWebview.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onLoadStart(String url) {
                // The header shows the page title at both the start and the end of a load; an
                // empty title keeps the previous text.
                if (afsCustomWebview != null) {
                    String title = afsCustomWebview.getWebViewTitle();
                    if (!TextUtils.isEmpty(title)) mTextTitle.setText(title);

                }
            }

            @Override
            public void onLoadFinish(String url) {
                if (afsCustomWebview != null) {
                    String title = afsCustomWebview.getWebViewTitle();
                    if (!TextUtils.isEmpty(title)) mTextTitle.setText(title);
                }
            }

            @Override
            public void onLoadError(String url) {

            }
        });
    }

    @Override
    public void initWidgets() {

        // Defaults to 1 when nothing is stored. A stored 2 loads the page with the fontSize value
        // "middle".
        int fontSize = (Integer)SpUtils.get(FontSizeActivity.this, "field_home_page_font_size", 1);
        String fontSizeName = toFontSizeName(fontSize);

        String url = UrlBuilder.buildUrl(
                this,
                UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.FSDEMO, false),
                new String[]{"fontSize"}, new String[]{fontSizeName});

        afsCustomWebview.loadUrl(url);

        brightnessHelper = new BrightnessHelper(this);
        brightnessHelper.setEnabled(true);
        // setMax comes first so the starting brightness is not clipped to the seek bar's default
        // maximum of 100.
        mVpndfSeekBarLight.setMax(255);
        mVpndfSeekBarLight.setProgress(brightnessHelper.getBrightness());

        mVpndfSeekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change and save brightness. The setProgress call during setup
                // reports fromUser false and is skipped.
                if (fromUser) {
                    brightnessHelper.setBrightness(FontSizeActivity.this, progress);
                    brightness = progress;
                    SpUtils.put(FontSizeActivity.this, "key_setting_screen_brightness", brightness);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        syncTextSize();
    }


    private void syncTextSize() {
        Integer textSize = (Integer) SpUtils.get(this, "field_home_page_font_size", 1);
        selectFontSize(textSize);
    }


    /**
     * Clamps the size into 1 to 3 so exactly one option is highlighted: 0 becomes 1 and 5 becomes
     * 3.
     */
    public void selectFontSize(int textSize){

        if(textSize<1){
            textSize = 1;
        }
        if(textSize>3){
            textSize = 3;
        }

        vpndfTextSizeNormal.setSelected(textSize == 1);
        vpndfTextSizeBig.setSelected(textSize == 2);
        vpndfTextSizeHuge.setSelected(textSize == 3);
    }

    /**
     * Does not clamp: the raw number is saved and toFontSizeName maps it, so 2 sends "middle" to
     * the page script.
     */
    public void applyFontSize(int textSize){

        String fontSizeName = toFontSizeName(textSize);

        SpUtils.put(FontSizeActivity.this, "field_home_page_font_size", textSize);

        // A javascript: URL runs changeFontSize in the page already loaded, so the preview changes
        // without a reload.
        afsCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:changeFontSize('%s')", fontSizeName));
    }


    /**
     * Values of 1 or less give normal, 3 or more give large, and only 2 gives middle.
     */
    protected String toFontSizeName(int textSize){
        if(textSize<=1){
            return "normal";
        }

        if(textSize>=3){
            return "large";
        }

        return "middle";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted on every pause, whether or not the size changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FontSizeEvent());
    }

    @Override
    public void onBackPressed() {
        // Back first moves back in the page's history; the screen closes only when goBack reports
        // nothing to return to.
        if (!afsCustomWebview.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBack(View view) {
        if (!afsCustomWebview.goBack()) {
            super.onBack(view);
        }
    }

    @OnClick({R.id.vpndf_text_size_normal, R.id.vpndf_text_size_big, R.id.vpndf_text_size_huge, R.id.vpndf_btn_cancel, R.id.vpndf_lin_night, R.id.vpndf_lin_light})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vpndf_text_size_normal:
                // Each option reports its own event code under this page's id 4019 before taking
                // effect.
                StatsReporter.report(4019, 201);
                // Highlights first, then saves the number and pushes it to the page.
                selectFontSize(1);
                applyFontSize(1);
                break;
            case R.id.vpndf_text_size_big:
                StatsReporter.report(4019, 202);
                selectFontSize(2);
                applyFontSize(2);
                break;
            case R.id.vpndf_text_size_huge:
                StatsReporter.report(4019, 203);
                selectFontSize(3);
                applyFontSize(3);
                break;
            case R.id.vpndf_btn_cancel:
                StatsReporter.report(4019, 204);
                finish();
                break;
            case R.id.vpndf_lin_night:
                mVpndfSwitchNight.toggle();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getPageName() {
        return "fontSet";
    }
}
