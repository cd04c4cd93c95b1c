package com.norvarel.qkbase.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.ImageItemModel;

/**
 * 图集的单张图片页: 点击、长按交给宿主页面(ImageItemListener)
 */
public class ImageFragmentFactory {
    private static final String KEY_IMAGE_ITEM = "field_image_item";

    public static Fragment newInstance(ImageItemModel model) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_IMAGE_ITEM, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class ImageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final ImageItemModel model = getArguments().getParcelable(KEY_IMAGE_ITEM);
            NetworkImageView imageView = new NetworkImageView(inflater.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImage(model.getUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof ImageItemListener) {
                        ((ImageItemListener) getActivity()).onImageClick();
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getActivity() instanceof ImageItemListener) {
                        ((ImageItemListener) getActivity()).onImageLongClick(model);
                    }
                    return true;
                }
            });
            return imageView;
        }
    }

    public interface ImageItemListener {
        void onImageClick();

        void onImageLongClick(ImageItemModel model);
    }
}
