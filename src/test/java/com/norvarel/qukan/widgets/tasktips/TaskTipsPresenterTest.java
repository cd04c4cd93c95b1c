package com.norvarel.qukan.widgets.tasktips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.card.MainTabManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cold start's task tip over the task tab: a tap opens the task tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskTipsPresenterTest extends AppTestBase {

    @Test
    public void taskTipOpensTheTaskTab() throws Exception {
        // the tip is only for a device with an id
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c2d9e3b4a67");
        View root = launch().getWindow().getDecorView();
        waitFor("the task tip", () -> findText(root, "做任务领更多金币") != null);
        writePng(root, new File("target/screens/task_tip.png"));

        View tip = findText(root, "做任务领更多金币");
        while (!(tip instanceof TaskTipsView)) tip = (View) tip.getParent();
        tip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app()).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(main.getComponent().getClassName())) main = shadowOf(app()).getNextStartedActivity();
        assertEquals(String.valueOf(MainTabManager.TASK_INDEX), String.valueOf(main.getExtras().get("field_target_tab")));
    }
}
