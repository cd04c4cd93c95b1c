package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.drag.MenuItemTouchCallback;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The news tab's channel menu: add, remove and reorder; the news tab saves the member's channels and the server keeps them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest extends AppTestBase {

    /** Each test starts as a guest with no request in flight: both are kept in statics past Robolectric's reset. */
    @Before
    public void startAsGuest() {
        AccountManager.getInstance().saveUser(app(), null);
        RequestManager.cancelByContext(app());
    }

    private static List<String> tabs(MainActivity main) {
        List<String> texts = new ArrayList<>();
        collectTexts(main.findViewById(R.id.fnewsViewPagerTab), texts);
        return texts;
    }

    /** The intent as the started screen gets it on a device: its extras are copies, not the news tab's own lists. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, String name) {
        View row = findText(list, name);
        while (row.getParent() != list) row = (View) row.getParent();
        return list.getChildViewHolder(row);
    }

    @Test
    public void menuChangesShowInTheNewsTabAndStayForTheNextStart() throws Exception {
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        logInOn(login, "13800000001", "test1234");

        MainActivity main = launch();
        waitFor("the member's channels", () -> tabs(main).equals(Arrays.asList("推荐", "热点", "科技", "财经")));
        main.findViewById(R.id.fnewsImgExpand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), open.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, parcelled(open)).setup().visible().get();
        View root = menu.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.amp_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        writePng(root, new File("target/screens/channel_menu.png"));

        holder(list, "体育").itemView.performClick();
        findText(root, "编辑").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        holder(list, "热点").itemView.performClick();
        findText(root, "完成").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new MenuItemTouchCallback().onMove(list, holder(list, "财经"), holder(list, "科技"));
        shadowOf(Looper.getMainLooper()).idle();
        writePng(root, new File("target/screens/channel_menu_edited.png"));

        int saves = server.hits("/content/setChannelList");
        menu.finish(); // what back does to a screen that is not the task's root
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        List<String> wanted = Arrays.asList("推荐", "财经", "科技", "体育");
        waitFor("the new tabs", () -> tabs(main).equals(wanted));
        waitFor("the save", () -> server.hits("/content/setChannelList") > saves);

        // a next start on a device without the saved lists takes the member's channels from the server
        PrefsHelper.putValue(app(), "key_user_menu_list_all", "");
        PrefsHelper.putValue(app(), "key_menu_list_all", "");
        RequestManager.cancelByContext(app());
        MainActivity next = launch();
        waitFor("the saved channels", () -> tabs(next).equals(wanted));
    }

    @Test
    public void routeWithoutTheListsShowsTheSavedChannels() throws Exception {
        PrefsHelper.putValue(app(), "key_menu_list_all", "[{\"id\":255,\"name\":\"推荐\"},{\"id\":1,\"name\":\"热点\"},{\"id\":4,\"name\":\"体育\"}]");
        PrefsHelper.putValue(app(), "key_user_menu_list_all", "[{\"id\":255,\"name\":\"推荐\"},{\"id\":4,\"name\":\"体育\"}]");
        Router.build("/channel_menu").go(app());
        Intent open = shadowOf(app()).getNextStartedActivity();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(menu.findViewById(R.id.amp_recycler_view), texts);
        assertEquals(Arrays.asList("我的频道  长按拖动排序", "编辑", "推荐", "体育", "点击添加更多频道", "热点"), texts);
    }
}
