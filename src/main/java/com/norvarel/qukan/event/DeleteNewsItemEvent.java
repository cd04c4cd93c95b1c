package com.norvarel.qukan.event;

import com.norvarel.qukan.model.NewsItemModel;

/**
 * Asks the news list to drop an item the user disliked elsewhere.
 */
public class DeleteNewsItemEvent {
    private NewsItemModel model;

    public NewsItemModel getModel() {
        return model;
    }

    public void setModel(NewsItemModel model) {
        this.model = model;
    }
}
