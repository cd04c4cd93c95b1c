package com.norvarel.qukan.lib.imageloader.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.util.ImageLoadListener;
import com.norvarel.qukan.lib.imageloader.util.ImageRequest;

/**
 * ImageView that loads its image from a url through ImageLoader. Settings chain and stay for later
 * loads: {@code view.setPlaceholder(res).setImage(url)}.
 */
public class NetworkImageView extends ImageView {

    private Fragment fragment;
    private int placeholderRes;
    private ImageLoadListener loadListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ties later loads to the fragment's lifecycle instead of the view's context.
     */
    public NetworkImageView with(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Shown while a url loads, and instead of an empty url.
     */
    public NetworkImageView setPlaceholder(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    public NetworkImageView setLoadListener(ImageLoadListener listener) {
        this.loadListener = listener;
        return this;
    }

    public void setImage(String url) {
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        }
        newRequest().load(url).placeholder(placeholderRes).listener(loadListener).into(this);
    }

    public void setImage(int resId) {
        newRequest().placeholder(resId).listener(loadListener).into(this);
    }

    private ImageRequest.Builder newRequest() {
        return fragment != null ? ImageLoader.with(fragment) : ImageLoader.with(getContext());
    }
}
