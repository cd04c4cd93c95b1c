package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.utils.PersonMenuUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My favourites from the My tab's menu route: a guest logs in first, then the member's favourites, removing one, opening one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCollectTest extends AppTestBase {

    private static final String KEPT = "地铁新线路开通试运营，沿线居民出行更便利";
    private static final String REMOVED = "图书馆延长开放时间，期末自习座位紧张";

    @Test
    public void favouritesListedAfterLoginRemovedAndOpened() throws Exception {
        AccountManager.getInstance().saveUser(app(), null);
        MainActivity main = launch();
        PersonMenuUtils.navigateToMenu(main, PersonMenuUtils.FAVORITE_KEY);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), login.getComponent().getClassName());
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, login).setup().get(), "13800000001", "test1234");

        PersonMenuUtils.navigateToMenu(main, PersonMenuUtils.FAVORITE_KEY);
        Intent favourites = shadowOf(main).getNextStartedActivity();
        ActivityController<MyCollectActivity> first = Robolectric.buildActivity(MyCollectActivity.class, favourites).setup().visible();
        MyCollectActivity activity = first.get();
        View root = activity.getWindow().getDecorView();
        waitFor("the favourites", () -> findText(root, KEPT) != null && findText(root, REMOVED) != null);
        writePng(root, new File("target/screens/my_collect.png"));

        View row = findText(root, REMOVED);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.inew_img_delete).performClick();
        waitFor("the removal", () -> server.hits("/content/cancelFavorite") == 1 && findText(root, REMOVED) == null);

        // left (which cancels its requests, the refill among them) and opened again, the list holds what the server kept
        first.pause().stop().destroy();
        PersonMenuUtils.navigateToMenu(main, PersonMenuUtils.FAVORITE_KEY);
        activity = Robolectric.buildActivity(MyCollectActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        View again = activity.getWindow().getDecorView();
        waitFor("the list again", () -> findText(again, KEPT) != null);
        assertNull(findText(again, REMOVED));

        row = findText(again, KEPT);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());

        // unfavourited on its page, the item leaves the list when the page closes
        ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().visible();
        NewsDetailActivity detail = page.get();
        NewsDetailTest.loadPage(detail);
        detail.findViewById(R.id.and_img_star).performClick();
        waitFor("the cancel", () -> server.hits("/content/cancelFavorite") == 2 && !detail.findViewById(R.id.and_img_star).isSelected());
        detail.finish();
        shadowOf(activity).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(again, KEPT));
    }
}
