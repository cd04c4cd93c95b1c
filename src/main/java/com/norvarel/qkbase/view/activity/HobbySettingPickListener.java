/*
 * Picker confirm listener that hands the confirmed id and value to applyGender on the
 * HobbySettingActivity fixed at creation. It keeps no other state, so a new instance is needed
 * only for a different activity.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.PickerViewDialog;

final class HobbySettingPickListener implements PickerViewDialog.OnConfirmListener {
    private final HobbySettingActivity activity;

    private HobbySettingPickListener(HobbySettingActivity hobbySettingActivity) {
        this.activity = hobbySettingActivity;
    }

    public static PickerViewDialog.OnConfirmListener create(HobbySettingActivity hobbySettingActivity) {
        return new HobbySettingPickListener(hobbySettingActivity);
    }

    private static PickerViewDialog.OnConfirmListener newInstance(HobbySettingActivity hobbySettingActivity) {
        return new HobbySettingPickListener(hobbySettingActivity);
    }

    @Override
    public void onConfirm(String id, String value) {
        // No checks are made here; the values are forwarded exactly as the picker supplied them.
        this.activity.applyGender(id, value);
    }
}
