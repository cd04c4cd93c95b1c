/*
 * Turns a click in an item-choice dialog into a call on the image pager screen. The listener keeps
 * the activity and image model passed to create. On each click it hands both, with the chosen item
 * id, to downloadImage.
 */
package com.norvarel.qukan.content.view.activity;

import com.norvarel.qkbase.view.dialog.ItemChoiceDialog;
import com.norvarel.qukan.model.ImageItemModel;

final class ImagePagersDislikeListener implements ItemChoiceDialog.ItemClickListener {
    private final ImagePagersActivity activity;
    private final ImageItemModel model;

    private ImagePagersDislikeListener(ImagePagersActivity activity, ImageItemModel model) {
        this.activity = activity;
        this.model = model;
    }

    public static ItemChoiceDialog.ItemClickListener create(ImagePagersActivity activity, ImageItemModel model) {
        return new ImagePagersDislikeListener(activity, model);
    }

    /**
     * Private twin of create that builds the same kind of listener.
     */
    private static ItemChoiceDialog.ItemClickListener newInstance(ImagePagersActivity activity, ImageItemModel model) {
        return new ImagePagersDislikeListener(activity, model);
    }

    @Override
    public void onItemClick(int itemId) {
        // The item id is passed on unchanged, so downloadImage decides what each choice means.
        this.activity.downloadImage(this.model, itemId);
    }
}
