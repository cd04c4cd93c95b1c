package com.norvarel.qkbase.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;

import java.io.File;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** SMS invitation from the invitation page: the device's contacts, picked, handed to the messaging app; and the contacts read for a page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsShareTest extends AppTestBase {

    /** The device's contacts provider, as a phone with two contacts answers the phone-number query. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "王芳", "138 0013 8000", "wang fang"});
            cursor.addRow(new Object[]{2L, "李雷", "139-0013-9000", "li lei"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null && next.getData() == null) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && findText(ShadowToast.getLatestToast().getView(), text) != null;
    }

    /** The invitation page (the start settings' invite page) and one of its commands, as the WebView hands it on. */
    private static Intent command(MainActivity main, String command) throws Exception {
        String invite = UrlConfig.getUrl(app(), UrlConfig.UrlType.INVITE, false);
        Router.build("/web?field_url=" + URLEncoder.encode(invite, "UTF-8")).go(main);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next(main)).setup().get();
        WebView web = ((com.norvarel.qukan.widgets.CustomWebView) page.findViewById(R.id.aweb_view_custom_webview)).getWeb();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:" + server.port() + "/" + command);
        return next(page);
    }

    /** The member stays in AccountManager across the tests of one Robolectric sandbox: the next test starts as a guest. */
    @After
    public void logOut() {
        AccountManager.getInstance().saveUser(app(), null);
    }

    @Test
    public void smsInvitationListsTheContactsAndHandsTheChosenOnesToTheMessagingApp() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = launch();
        waitFor("the start settings' pages", () -> !TextUtils.isEmpty(UrlConfig.getUrl(app(), UrlConfig.UrlType.INVITE, false)));
        waitFor("the invitation's share text", () -> !TextUtils.isEmpty((String) PrefsHelper.getValue(app(), "key_share_invite_url", "")));

        // without the contacts permission: the code asks for it, and a refusal closes the page with its message
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Intent sms = command(main, "yq?target=sms");
        assertEquals(ChoiceContactActivity.class.getName(), sms.getComponent().getClassName());
        ChoiceContactActivity refused = Robolectric.buildActivity(ChoiceContactActivity.class, sms).setup().get();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toasted("权限申请失败！") && refused.isFinishing());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ChoiceContactActivity contacts = Robolectric.buildActivity(ChoiceContactActivity.class, command(main, "yq?target=sms")).setup().visible().get();
        View root = contacts.getWindow().getDecorView();
        waitFor("the contacts", () -> findText(root, "王芳") != null && findText(root, "李雷") != null);
        WebActivityTest.click(contacts.findViewById(R.id.acc_text_check_all));
        assertEquals("短信邀请(2)", ((android.widget.TextView) contacts.findViewById(R.id.acc_text_send)).getText().toString());
        writePng(root, new File("target/screens/sms_share.png"));
        WebActivityTest.click(contacts.findViewById(R.id.acc_text_send));
        Intent send = next(contacts);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("smsto:13900139000;13800138000", send.getData().toString()); // in the list's order, by name
        // the invitation's text and page, from the server's cold-start settings
        assertEquals("一起来晚风资讯看新闻领金币：http://127.0.0.1:" + server.port() + "/h5/invite.html?id=", send.getStringExtra("sms_body"));
    }

    @Test
    public void contactsReadForAPageAreKeptByTheServer() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = launch();
        waitFor("the start settings' pages", () -> !TextUtils.isEmpty(UrlConfig.getUrl(app(), UrlConfig.UrlType.INVITE, false)));
        Router.build("/account_login").go(main);
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, next(main)).setup().get(), "13800000001", "test1234");

        Intent read = command(main, "tools?target=upaddress");
        assertEquals(ReadContactActivity.class.getName(), read.getComponent().getClassName());
        ReadContactActivity reader = Robolectric.buildActivity(ReadContactActivity.class, read).setup().get();
        waitFor("the synced contacts", () -> reader.isFinishing());
        assertEquals(1, server.hits("/member/syncMemberContacts"));
    }
}
