/*
 * Adapts UpdateDialog's choice callback to UpdateManager: each instance, made through create,
 * holds the config, the activity the dialog was shown on and whether the APK was already verified,
 * and forwards them with the chosen button to handleUpdateChoice.
 */
package com.norvarel.qukan.card;

import android.app.Activity;

import com.norvarel.qkbase.view.dialog.UpdateDialog;
import com.norvarel.qukan.model.json.MjUpdateConfig;

final class UpdateDialogChoiceListener implements UpdateDialog.OnUpdateChoiceListener {

    private final UpdateManager manager;
    private final MjUpdateConfig config;
    private final Activity activity;
    private final boolean installNow;

    private UpdateDialogChoiceListener(UpdateManager manager, MjUpdateConfig config, Activity activity, boolean installNow) {
        this.manager = manager;
        this.config = config;
        this.activity = activity;
        this.installNow = installNow;
    }

    public static UpdateDialog.OnUpdateChoiceListener create(UpdateManager manager, MjUpdateConfig config, Activity activity, boolean installNow) {
        return new UpdateDialogChoiceListener(manager, config, activity, installNow);
    }

    @Override
    public void onChoiceMade(int choice) {
        manager.handleUpdateChoice(config, activity, installNow, choice);
    }
}
