/*
 * Forwards the choice from an UpdateOpenDialog to UpdateManager.handleOpenChoice; create wraps the
 * manager so the dialog only sees the listener interface.
 */
package com.norvarel.qukan.card;

import com.norvarel.qkbase.view.dialog.UpdateOpenDialog;

final class UpdateOpenDialogChoiceListener implements UpdateOpenDialog.OnOpenChoiceListener {

    private final UpdateManager manager;

    private UpdateOpenDialogChoiceListener(UpdateManager manager) {
        this.manager = manager;
    }

    public static UpdateOpenDialog.OnOpenChoiceListener create(UpdateManager manager) {
        return new UpdateOpenDialogChoiceListener(manager);
    }

    @Override
    public void onChoiceMade(int choice) {
        manager.handleOpenChoice(choice);
    }
}
