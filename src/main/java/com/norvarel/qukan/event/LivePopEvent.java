package com.norvarel.qukan.event;

import com.norvarel.qukan.model.LivePopConfigModel;

public class LivePopEvent {
    public LivePopConfigModel popItemModel;

    public LivePopEvent(LivePopConfigModel popItemModel) {
        this.popItemModel = popItemModel;
    }
}
