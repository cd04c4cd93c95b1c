package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.norvarel.qukan.model.CommentItemModel;

/**
 * A row for SmallVideoCommentAdapter. It holds either a comment model or a title row built from isTop and
 * title.
 */
public class CommentMultiItem extends SectionEntity<CommentItemModel> {
    public CommentMultiItem(CommentItemModel commentItemModel) {
        super(commentItemModel);
    }

    public CommentMultiItem(boolean isTop, String title) {
        super(isTop, title);
    }
}
