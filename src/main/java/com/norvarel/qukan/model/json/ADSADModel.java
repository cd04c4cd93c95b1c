package com.norvarel.qukan.model.json;

import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.utils.ad.AdReportData;
import com.norvarel.qukan.utils.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad returned for a slot: who serves it (ad_type, ad_source), what it shows (image), where a
 * click leads (url), and the tracking urls fired on impression (imp) and click (clk). Click urls
 * may hold the touch coordinates as __DOWN_X__, __DOWN_Y__, __UP_X__ and __UP_Y__.
 */
public class ADSADModel {
    private String slotid;
    private String adid;
    private int ad_type;
    private String ad_source;
    private String image;
    private String url;
    private String[] imp;
    private String[] clk;
    private AdReportData report;
    private boolean impressed;

    /**
     * Returns null for a null object.
     */
    public static ADSADModel parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ADSADModel model = new ADSADModel();
        model.slotid = json.optString("slotid");
        model.adid = json.optString("adid");
        model.ad_type = json.optInt("ad_type");
        model.ad_source = json.optString("ad_source");
        model.image = json.optString("image");
        model.url = json.optString("url");
        model.imp = toStrings(json.optJSONArray("imp"));
        model.clk = toStrings(json.optJSONArray("clk"));
        JSONObject report = json.optJSONObject("report");
        model.report = report == null ? null : AdReportData.fromJson(report);
        return model;
    }

    private static String[] toStrings(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }

    public String getSlotid() {
        return slotid;
    }

    public String getAdid() {
        return adid;
    }

    public int getAdType() {
        return ad_type;
    }

    public String getAdSource() {
        return ad_source;
    }

    public String getImage() {
        return image;
    }

    public AdReportData getAdsReportModel() {
        return report;
    }

    /**
     * Fires the impression urls, once per ad.
     */
    public void recordImpression(View view) {
        if (!impressed) {
            impressed = true;
            track(imp);
        }
    }

    /**
     * Fires the click urls with the touch coordinates, and with openLanding opens the ad's url.
     */
    public void handleClick(View view, boolean openLanding, float downX, float downY, float upX, float upY) {
        String[] urls = new String[clk.length];
        for (int i = 0; i < clk.length; i++) {
            urls[i] = clk[i].replace("__DOWN_X__", String.valueOf((int) downX))
                    .replace("__DOWN_Y__", String.valueOf((int) downY))
                    .replace("__UP_X__", String.valueOf((int) upX))
                    .replace("__UP_Y__", String.valueOf((int) upY));
        }
        track(urls);
        if (openLanding && !TextUtils.isEmpty(url)) {
            WebActivity.start(view.getContext(), url);
        }
    }

    private static void track(final String[] urls) {
        if (urls == null || urls.length == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        RequestManager.fetchString(url, null, false);
                    }
                }
            }
        }).start();
    }
}
