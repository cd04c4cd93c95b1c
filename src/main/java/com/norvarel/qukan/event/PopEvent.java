package com.norvarel.qukan.event;

import com.norvarel.qukan.model.PopItemModel;

public class PopEvent {
    private PopItemModel popItemModel;

    public PopEvent(PopItemModel popItemModel) {
        this.popItemModel = popItemModel;
    }

    public PopItemModel getPopItemModel() {
        return popItemModel;
    }
}
