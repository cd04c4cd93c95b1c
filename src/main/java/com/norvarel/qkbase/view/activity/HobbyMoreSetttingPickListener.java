/*
 * Picker confirm listener that forwards the chosen id and value straight to onEducationPicked on
 * the HobbyMoreSetttingActivity given at creation; unlike the list variant, it carries no extra
 * state.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.PickerViewDialog;

final class HobbyMoreSetttingPickListener implements PickerViewDialog.OnConfirmListener {
    private final HobbyMoreSetttingActivity activity;

    private HobbyMoreSetttingPickListener(HobbyMoreSetttingActivity hobbyMoreSetttingActivity) {
        this.activity = hobbyMoreSetttingActivity;
    }

    public static PickerViewDialog.OnConfirmListener create(HobbyMoreSetttingActivity hobbyMoreSetttingActivity) {
        return new HobbyMoreSetttingPickListener(hobbyMoreSetttingActivity);
    }

    private static PickerViewDialog.OnConfirmListener newInstance(HobbyMoreSetttingActivity hobbyMoreSetttingActivity) {
        return new HobbyMoreSetttingPickListener(hobbyMoreSetttingActivity);
    }

    @Override
    public void onConfirm(String id, String value) {
        // The arguments pass through unchanged, so null or empty values from the picker reach the
        // activity as they are.
        this.activity.onEducationPicked(id, value);
    }
}
