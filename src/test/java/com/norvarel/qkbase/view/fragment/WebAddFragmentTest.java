package com.norvarel.qkbase.view.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The task tab: the page that the start settings' bottom tabs name for it, loaded from stubs/server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebAddFragmentTest extends AppTestBase {

    @Test
    public void taskTabLoadsTheTaskPageOfTheStartSettings() throws Exception {
        // the first start saves the bottom tabs of the start settings; the next start builds its tabs from them
        MainActivity first = launch();
        waitFor("the saved tabs", () -> !TextUtils.isEmpty((String) PrefsHelper.getValue(app(), "key_tab_menus", "")));
        first.finish();
        MainActivity main = launch();
        main.findViewById(R.id.amain_btn_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebAddFragment task = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof WebAddFragment && page.isVisible()) task = (WebAddFragment) page;
        }
        CustomWebView web = task.getView().findViewById(R.id.ft_view_custom_webview);
        String loaded = shadowOf(web.getWeb()).getLastLoadedUrl();
        String page = "http://127.0.0.1:" + server.port() + "/h5/mission.html";
        assertTrue(loaded, loaded.startsWith(page + "?"));
        try (InputStream in = new URL(loaded).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>任务中心</title>") && html.contains("goto?target=yq"));
        }
        writePng(main.getWindow().getDecorView(), new File("target/screens/task_tab.png"));
    }
}
