package com.norvarel.qukan.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.model.NewsItemModel;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** qtt:// links as Android hands them to the app, and qkan:// links through the route handlers. */
public class SchemeRouterTest extends AppTestBase {

    /** Android's way in: the activity whose manifest filter takes the link, then the main screen it opens, past its start page. */
    private static MainActivity follow(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        List<ResolveInfo> takers = app().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(JumpActivity.class.getName(), takers.get(0).activityInfo.name);
        view.setClassName(app(), takers.get(0).activityInfo.name);
        return enter(view);
    }

    /** The launcher's activity started with this intent, then the main screen it opens, past its start page. */
    private static MainActivity enter(Intent intent) throws Exception {
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        waitFor("the start page to finish", main::isStartPageFinished);
        return main;
    }

    private static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    @Test
    public void qttLinksOpenThePageOfTheirHost() throws Exception {
        String page = "http://127.0.0.1:" + server.port() + "/h5/invite.html";
        Intent web = next(follow("qtt://web?url=" + URLEncoder.encode(page, "UTF-8") + "&from=sms"));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("field_url"), web.getStringExtra("field_url").startsWith(page + "?from=sms&"));

        Intent detail = next(follow("qtt://news_detail?id=3001&from=push"));
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", ((NewsItemModel) detail.getParcelableExtra("field_news_item")).getId());

        // a member's page asks a guest to log in, keeping the link for after the login
        Intent login = next(follow("qtt://my_favorite"));
        assertEquals(V2MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("qtt://my_favorite", Uri.parse(login.getStringExtra("_destination")).buildUpon().clearQuery().toString());
    }

    @Test
    public void qkanLinksGoThroughTheRouteHandlers() throws Exception {
        MainActivity main = launch();
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qkan://app/main_person")));
        Intent tab = next(main);
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(MainTabManager.PERSON_INDEX, tab.getIntExtra("field_target_tab", -1));

        String page = "http://127.0.0.1:" + server.port() + "/h5/mission.html";
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("qkan://app/web?url=" + URLEncoder.encode(page, "UTF-8"))));
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("field_url"), web.getStringExtra("field_url").startsWith(page + "?"));
    }

    /** A page's address that another app hands to the launcher opens in the app's page only when it is one of the app's own. */
    @Test
    public void anAddressFromAnotherAppOpensOnlyTheAppsOwnPages() throws Exception {
        String page = "http://127.0.0.1:" + server.port() + "/h5/mission.html";
        Intent own = next(enter(new Intent().setClassName(app(), JumpActivity.class.getName()).putExtra("field_url", page)));
        assertTrue(own.getStringExtra("field_url"), own.getStringExtra("field_url").startsWith(page + "?"));

        MainActivity main = enter(new Intent().setClassName(app(), JumpActivity.class.getName()).putExtra("field_url", "http://elsewhere.example/page"));
        assertEquals(null, next(main));
    }
}
