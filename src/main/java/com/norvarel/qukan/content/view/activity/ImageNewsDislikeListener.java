/*
 * Turns a click in an item-choice dialog into a call on the image news detail screen. The listener
 * keeps the activity and the image model given to create. On each click it passes both, with the
 * chosen item id, to onImageMenuSelected.
 */
package com.norvarel.qukan.content.view.activity;

import com.norvarel.qkbase.view.dialog.ItemChoiceDialog;
import com.norvarel.qukan.model.ImageItemModel;

final class ImageNewsDislikeListener implements ItemChoiceDialog.ItemClickListener {
    private final ImageNewsDetailActivity activity;
    private final ImageItemModel model;

    private ImageNewsDislikeListener(ImageNewsDetailActivity activity, ImageItemModel model) {
        this.activity = activity;
        this.model = model;
    }

    public static ItemChoiceDialog.ItemClickListener create(ImageNewsDetailActivity activity, ImageItemModel model) {
        return new ImageNewsDislikeListener(activity, model);
    }

    /**
     * Private twin of create that builds the same kind of listener.
     */
    private static ItemChoiceDialog.ItemClickListener newInstance(ImageNewsDetailActivity activity, ImageItemModel model) {
        return new ImageNewsDislikeListener(activity, model);
    }

    @Override
    public void onItemClick(int itemId) {
        // The model is the one captured when the listener was built, not whichever image is on
        // screen at click time.
        this.activity.onImageMenuSelected(this.model, itemId);
    }
}
