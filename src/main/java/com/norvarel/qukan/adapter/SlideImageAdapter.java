package com.norvarel.qukan.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.widgets.SlideShowView;

import java.util.List;

/**
 * Banner pages for SlideShowView: one full-size image per url.
 */
public class SlideImageAdapter extends SlideShowView.SlideAdapter<String, SlideImageAdapter.ImageHolder> {

    public SlideImageAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public ImageHolder createItem(int index, ViewGroup container) {
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImage(items.get(index));
        return new ImageHolder(imageView);
    }

    @Override
    public boolean accepts(SlideShowView.SlideAdapter adapter) {
        return adapter instanceof SlideImageAdapter;
    }

    static class ImageHolder extends SlideShowView.ItemHolder {
        ImageHolder(NetworkImageView view) {
            super(view);
            image = view;
        }
    }
}
