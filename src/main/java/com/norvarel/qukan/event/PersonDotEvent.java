package com.norvarel.qukan.event;

import com.norvarel.qukan.model.json.HeartModel;

import java.util.List;

/**
 * The red dots of the person page, taken from a heartbeat response.
 */
public class PersonDotEvent {
    private boolean mission;
    private boolean share;
    private boolean newPupil;
    private boolean shop;
    private boolean message;
    private List<String> invalidShares;

    public PersonDotEvent(HeartModel heartModel) {
        HeartModel.RedSpotEntity redSpot = heartModel.getRedSpot();
        if (redSpot != null) {
            mission = redSpot.isMission();
            share = redSpot.isShare();
            newPupil = redSpot.hasNewPupil();
            shop = redSpot.isShop();
            message = redSpot.isMessage();
        }
        invalidShares = heartModel.getShareV2();
    }

    public boolean isMission() {
        return mission;
    }

    public boolean isShare() {
        return share;
    }

    public boolean hasNewPupil() {
        return newPupil;
    }

    public boolean isShop() {
        return shop;
    }

    public boolean isMessage() {
        return message;
    }

    public List<String> getInvalidShares() {
        return invalidShares;
    }
}
