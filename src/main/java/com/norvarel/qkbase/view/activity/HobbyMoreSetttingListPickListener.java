/*
 * Confirm listener for a PickerViewDialog that binds a HobbyMoreSetttingActivity and a list at
 * creation. On confirm it passes that list, with the picked id and value, to onCareerPicked.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.PickerViewDialog;

import java.util.List;

final class HobbyMoreSetttingListPickListener implements PickerViewDialog.OnConfirmListener {
    private final HobbyMoreSetttingActivity activity;
    /**
     * Raw List held by reference and not copied, so changes the creator makes to it later are
     * visible when onConfirm runs.
     */
    private final List list;

    private HobbyMoreSetttingListPickListener(HobbyMoreSetttingActivity hobbyMoreSetttingActivity, List list) {
        this.activity = hobbyMoreSetttingActivity;
        this.list = list;
    }

    public static PickerViewDialog.OnConfirmListener create(HobbyMoreSetttingActivity hobbyMoreSetttingActivity, List list) {
        return new HobbyMoreSetttingListPickListener(hobbyMoreSetttingActivity, list);
    }

    private static PickerViewDialog.OnConfirmListener newInstance(HobbyMoreSetttingActivity hobbyMoreSetttingActivity, List list) {
        return new HobbyMoreSetttingListPickListener(hobbyMoreSetttingActivity, list);
    }

    @Override
    public void onConfirm(String id, String value) {
        // The list comes first and the picker's id and value follow unchanged; a null list is not
        // rejected here.
        this.activity.onCareerPicked(this.list, id, value);
    }
}
