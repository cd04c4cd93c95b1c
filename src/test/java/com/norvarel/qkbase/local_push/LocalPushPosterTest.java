package com.norvarel.qkbase.local_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.utils.JsonUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The in-app banner (nothing in the app shows one yet): it slides down over the main screen and a tap opens its route. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalPushPosterTest extends AppTestBase {

    @Test
    public void theBannerSlidesDownWithItsWordsAndATapOpensItsArticle() throws Exception {
        MainActivity main = launch();
        PushInfo push = JsonUtils.fromJson("{\"title\":\"晚间快讯\",\"description\":\"地铁新线路今晚开通试运营\","
                + "\"url\":\"qkan://app/detail_news?field_content_id=3002\",\"duration\":5}", PushInfo.class);
        LocalPushPoster.getInstance().show(main, push);

        View root = main.getWindow().getDecorView();
        waitFor("the banner", () -> findText(root, "晚间快讯") != null && findText(root, "晚间快讯").isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView title = findText(root, "晚间快讯");
        View banner = (View) title.getParent();
        assertEquals(0f, banner.getTranslationY(), 0f);
        assertEquals("地铁新线路今晚开通试运营", ((TextView) banner.findViewById(com.norvarel.qkbase.R.id.tv_content)).getText().toString());
        writePng(root, new File("target/screens/local_push.png"));

        banner.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (!NewsDetailActivity.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(app()).getNextStartedActivity();
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("3002"));
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }
}
