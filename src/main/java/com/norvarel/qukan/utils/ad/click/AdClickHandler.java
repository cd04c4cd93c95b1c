/*
 * Forwards a view click to an ad model, along with touch coordinates stored earlier by
 * setDownPosition and setUpPosition; the model is either given directly or fetched from the news
 * item at click time.
 */
package com.norvarel.qukan.utils.ad.click;

import android.view.View;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;
import com.norvarel.qukan.utils.DebugUtils.Logger;

public class AdClickHandler implements View.OnClickListener {

    private ClickCallback listener;
    protected NewsItemModel newsItem;
    protected AdFeedCallback adModel;
    protected int position;

    /**
     * These stay 0 until the setters run, so a click with no recorded touch reports zeros.
     */
    protected float downX, downY, upX, upY;

    void setDownPosition(float x, float y) {
        downX = x;
        downY = y;
    }

    void setUpPosition(float x, float y) {
        upX = x;
        upY = y;
    }

    public AdClickHandler(NewsItemModel model, int position) {
        this.newsItem = model;
        this.position = position;
    }

    public AdClickHandler(AdFeedCallback adModel, int position) {
        this.adModel = adModel;
        this.position = position;
    }

    public AdClickHandler setClickCallback(ClickCallback callback) {
        listener = callback;
        return this;
    }

    /**
     * The optional callback runs first, and runs even when no ad model is found; a directly given
     * adModel takes precedence over newsItem.
     */
    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onViewClicked(v);
        }

        if (adModel != null) {
            adModel.onAdClick(v, downX, downY, upX, upY);
        } else if (null != newsItem) {
            AdFeedCallback ad = newsItem.getAdModel();
            if (null == ad) {
                Logger.d("ad model is null");
            } else {
                ad.onAdClick(v, downX, downY, upX, upY);
            }
        }
    }

    public interface ClickCallback {
        void onViewClicked(View v);
    }
}
