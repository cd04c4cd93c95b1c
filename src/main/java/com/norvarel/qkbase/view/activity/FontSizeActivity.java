/*
 * Settings screen for article font size and screen brightness, with a web page that previews the
 * chosen size. On start, the stored level picks a size tag; the tag is sent as a URL parameter of
 * the preview page and also decides which option is highlighted. Later taps save the new level and
 * push it to the loaded page through a JavaScript call, without a reload. The brightness slider
 * writes through BrightnessController and preferences. Leaving the screen posts a FontSizeEvent on
 * the EventBus so subscribers can apply the setting again.
 */
package com.norvarel.qkbase.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.BrightnessController;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.widgets.CustomWebView;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class FontSizeActivity extends BaseActivity implements PageKeys.PageKey {

    @BindView(R.id.afs_custom_webview)
    CustomWebView afsCustomWebview;
    @BindView(R.id.text_title)
    TextView mTextTitle;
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

    private int brightness;

    BrightnessController brightnessController;

    @Override
    public int getPageId() {
        return 4019;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_font_size;
    }

    @Override
    public void setListener() {
        // Both page start and page finish copy the page title into the header, skipping empty
        // titles so the existing header text stays; the null check covers callbacks that arrive
        // after the views were unbound.
        afsCustomWebview.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                if (afsCustomWebview != null) {
                    String webViewTitle = afsCustomWebview.getWebViewTitle();
                    if (!TextUtils.isEmpty(webViewTitle)) {
                        mTextTitle.setText(webViewTitle);
                    }
                }
            }

            @Override
            public void onReceivedError(String url) {

            }

            @Override
            public void onPageFinished(String url) {
                if (afsCustomWebview != null) {
                    String webViewTitle = afsCustomWebview.getWebViewTitle();
                    if (!TextUtils.isEmpty(webViewTitle)) {
                        mTextTitle.setText(webViewTitle);
                    }
                }
            }

        });
    }

    @Override
    public void doAfterInit() {
        // The level defaults to 1, which maps to "normal", when nothing has been stored yet.
        int zoomLVL = (int) PrefsHelper.getValue(this, "field_home_page_font_size", 1);
        String fontTag = fontSizeName(zoomLVL);

        String fontsizeUrl = UrlConfig.buildUrlWithParams(this,
                UrlConfig.getUrl(this, UrlConfig.UrlType.FSDEMO, false),
                new String[]{"fontSize"},
                new String[]{fontTag});
        afsCustomWebview.loadUrl(fontsizeUrl);

        brightnessController = new BrightnessController(this);
        // The controller is refreshed before its brightness is read, so the slider starts at the
        // current value.
        brightnessController.refresh(true);

        //亮度调节
        mVpndfSeekBarLight.setMax(255);
        mVpndfSeekBarLight.setProgress(brightnessController.getBrightness());
        mVpndfSeekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes the user makes are applied and saved; progress set from code is
                // ignored.
                if (fromUser) {
                    brightnessController.setBrightness(FontSizeActivity.this, progress);
                    brightness = progress;

                    PrefsHelper.putValue(FontSizeActivity.this, "key_setting_screen_brightness", brightness);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Highlights the stored size option; restoreFontSize reads the preference again instead of
        // reusing zoomLVL.
        restoreFontSize();
    }

    private void restoreFontSize() {
        int zoomLevel = (int) PrefsHelper.getValue(this, "field_home_page_font_size", 1);
        updateFontSizeSelection(zoomLevel);
    }

    public void updateFontSizeSelection(int zoomLevel) {
        // Out-of-range levels are clamped into 1 to 3 so exactly one option is selected; a stored
        // 0 highlights normal and a 7 highlights huge.
        if (zoomLevel < 1) {
            zoomLevel = 1;
        }

        if (zoomLevel > 3) {
            zoomLevel = 3;
        }
        vpndfTextSizeNormal.setSelected(zoomLevel == 1);
        vpndfTextSizeBig.setSelected(zoomLevel == 2);
        vpndfTextSizeHuge.setSelected(zoomLevel == 3);
    }

    public void setFontSize(int zoomLevel) {
        String fontTag = fontSizeName(zoomLevel);
        PrefsHelper.putValue(this, "field_home_page_font_size", zoomLevel);
        // Calls changeFontSize inside the loaded page with the tag, so level 2 runs
        // javascript:changeFontSize('middle'); the page must define that function for the preview
        // to change.
        afsCustomWebview.loadUrl(String.format(Locale.getDefault(), "javascript:changeFontSize('%s')", fontTag));
    }

    protected String fontSizeName(int zoomLevel) {
        String fontTag = "normal";
        // Any level at or below 1 maps to normal and any level at or above 3 to large, so 0 gives
        // "normal", 2 gives "middle" and 5 gives "large".
        if (zoomLevel <= 1) {
            fontTag = "normal";
        } else if (zoomLevel >= 3) {
            fontTag = "large";
        } else {
            fontTag = "middle";
        }
        return fontTag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posting on every pause lets subscribers reread the stored size whenever this screen is
        // left, even when nothing changed.
        EventBus.getDefault().post(new FontSizeEvent());
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the web view's history and leaves the screen only when no
        // history is left; onBack below follows the same rule.
        boolean goBackOK = afsCustomWebview.goBack();
        if (!goBackOK) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBack(View view) {
        boolean goBackOK = afsCustomWebview.goBack();
        if (!goBackOK) {
            super.onBack(view);
        }
    }

    @OnClick({R.id.vpndf_text_size_normal, R.id.vpndf_text_size_big, R.id.vpndf_text_size_huge, R.id.vpndf_btn_cancel, R.id.vpndf_lin_night, R.id.vpndf_lin_light})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.vpndf_text_size_normal) {
            // Each size tap reports an event, highlights the option, then saves and applies it, so
            // the highlight and the stored value always match.
            StatReporter.reportEvent(4019, 201);
            updateFontSizeSelection(1);
            setFontSize(1);
        } else if (viewId == R.id.vpndf_text_size_big) {
            StatReporter.reportEvent(4019, 202);
            updateFontSizeSelection(2);
            setFontSize(2);
        } else if (viewId == R.id.vpndf_text_size_huge) {
            StatReporter.reportEvent(4019, 203);
            updateFontSizeSelection(3);
            setFontSize(3);
        } else if (viewId == R.id.vpndf_lin_night) {
            // A tap anywhere on the night row flips the switch.
            mVpndfSwitchNight.toggle();
        } else if (viewId == R.id.vpndf_lin_light) {
        } else if (viewId == R.id.vpndf_btn_cancel) {
            StatReporter.reportEvent(4019, 204);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String key() {
        return "fontSet";
    }

}
