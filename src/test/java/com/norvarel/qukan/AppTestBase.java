package com.norvarel.qukan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;

import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.http.HttpClient;
import com.norvarel.qukan.utils.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ApiServer;

/** Starts the stand-in API server and points the app's hosts at it, as the settings' test host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Android hands an uncaught exception on to its own default handler; the JVM has none, and the crash-report
        // package (CrashReportHelper) ends the process when it finds none: print it, as the JVM does
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            e.printStackTrace();
        });
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // each test is a new start of the app: no member kept in memory from an earlier test
        AccountManager.getInstance().saveUser(app(), null);
        PrefsHelper.putValue(app(), "key_test_host", "127.0.0.1:" + server.port());
    }

    /** Ends the requests still in flight, so that no reply of this test lands in the next one (the app's singletons outlive a test). */
    @After
    public void endRequests() throws Exception {
        java.lang.reflect.Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(AccountManager.getHttpClient());
        if (client == null) return;
        client.dispatcher().cancelAll();
        long end = System.currentTimeMillis() + 5000;
        while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the launcher's activity, then the main screen it starts, allowing the permissions its start page asks for, until that page is gone. */
    protected static MainActivity launch() throws InterruptedException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, launch).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        waitFor("the start page to finish", main::isStartPageFinished);
        return main;
    }

    /** The text that url answers (a page or reply of stubs/server). */
    protected static String read(String url) throws java.io.IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The contents of channel cid in stubs/server/data.json (255 is every channel). */
    protected static List<JsonObject> articles(int cid) throws Exception {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement item : new JsonParser().parse(new FileReader("stubs/server/data.json"))
                .getAsJsonObject().getAsJsonArray("contents")) {
            JsonObject article = item.getAsJsonObject();
            if (cid == 255 || article.getAsJsonArray("cids").contains(new JsonParser().parse(String.valueOf(cid)))) {
                articles.add(article);
            }
        }
        return articles;
    }

    protected static List<String> titles(List<JsonObject> articles) {
        List<String> titles = new ArrayList<>();
        for (JsonObject article : articles) titles.add(article.get("title").getAsString());
        return titles;
    }

    protected static int countTexts(View view, List<String> wanted) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        int count = 0;
        for (String text : texts) {
            if (wanted.contains(text)) count++;
        }
        return count;
    }

    /** The texts on screen: shown views inside the window's bounds. */
    protected static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static void writePng(View root, File file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first TextView under view whose text contains part, or null. */
    /** Logs in with the password on this login screen, as its login button does, and waits until the member is kept. */
    protected static void logInOn(V2MainLoginActivity login, String telephone, String password) throws InterruptedException {
        login.clickLogin(telephone, password);
        waitFor("the login", () -> !TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
    }

    /** The main screen's tab of this type (a hidden tab stays in the window), or null before it is added. */
    protected static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        return null;
    }

    protected static TextView findText(View view, String part) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
