package com.norvarel.qukan.event;

import com.norvarel.qukan.model.json.NewRegUnbindMasterModel;

/**
 * Carries the invite data for the home page's invite dialog.
 */
public class InviteDialogEvent {
    private NewRegUnbindMasterModel newRegUnbindMasterModel;

    public InviteDialogEvent(NewRegUnbindMasterModel newRegUnbindMasterModel) {
        this.newRegUnbindMasterModel = newRegUnbindMasterModel;
    }

    public NewRegUnbindMasterModel getNewRegUnbindMasterModel() {
        return newRegUnbindMasterModel;
    }
}
