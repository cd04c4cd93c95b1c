package com.norvarel.qkbase.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.widgets.CustomWebView;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import android.webkit.WebView;
import java.net.URLEncoder;
import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The share panel of the video list, as member 13800000001: a platform of another maker that this device lacks, and copying the link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareToolFragmentTest extends AppTestBase {

    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && findText(ShadowToast.getLatestToast().getView(), text) != null;
    }

    /** The activity of that class that from starts next, once it does. */
    private static Intent waitForStart(Activity from, Class<? extends Activity> cls) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static View sharePanel(MainActivity main, View root, List<String> videos) throws Exception {
        ArrayList<View> shown = new ArrayList<>();
        root.findViewsWithText(shown, videos.get(0), View.FIND_VIEWS_WITH_TEXT);
        View row = shown.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.ivideo_img_share).performClick();
        waitFor("the share panel", () -> findText(root, "微信好友") != null && findText(root, "微信好友").isShown());
        return root.findViewById(R.id.fst_lin_panel);
    }

    private static void tap(View panel, String name) {
        View item = findText(panel, name);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoSharedToWechatWhichIsMissingAndItsLinkCopied() throws Exception {
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class).setup().get(), "13800000001", "test1234");
        // the second start, whose bottom tabs come from the saved start settings whatever the tests before left
        MainActivity first = launch();
        waitFor("the saved tabs", () -> !TextUtils.isEmpty((String) PrefsHelper.getValue(app(), "key_tab_menus", "")));
        first.finish();
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.amain_btn_video).performClick();
        List<String> videos = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (com.google.gson.JsonObject item : articles(255)) {
            if (item.get("content_type").getAsInt() != 3) continue;
            videos.add(item.get("title").getAsString());
            ids.add(item.get("id").getAsString());
        }
        try {
            waitFor("the video list", () -> countTexts(root, videos) > 0);
        } catch (AssertionError e) {
            List<String> seen = new ArrayList<>();
            collectTexts(root, seen);
            throw new AssertionError("no video on the screen: " + seen, e);
        }

        View panel = sharePanel(main, root, videos);
        writePng(root, new File("target/screens/share_panel.png"));
        int asked = server.hits("/api/share/article");
        tap(panel, "微信好友");
        Intent share = waitForStart(main, ShareActivity.class);
        assertTrue(server.hits("/api/share/article") > asked);
        // the video's page, marked with the sharing member
        Uri shared = Uri.parse(share.getStringExtra("field_url"));
        assertEquals(ids.get(0), shared.getQueryParameter("content_id"));
        assertEquals("1001", shared.getQueryParameter("from_member"));
        shadowOf(app()).checkActivities(true); // WeChat is not installed on this device
        Activity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertTrue(toasted("手机没有安装微信"));
        assertTrue(shareActivity.isFinishing());

        panel = sharePanel(main, root, videos);
        tap(panel, "复制链接");
        waitFor("the copied link", () -> toasted("已复制到剪切板"));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(videos.get(0)) && copied.contains("/a/"));
    }

    @Test
    public void pageSharesAnImageDrawnWithItsQrCode() throws Exception {
        MainActivity main = launch();
        String base = "http://127.0.0.1:" + server.port() + "/";
        Router.build("/web?field_url=" + URLEncoder.encode(base + "h5/invite.html", "UTF-8")).go(main);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open.getComponent() == null) open = shadowOf(main).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = ((CustomWebView) page.findViewById(R.id.aweb_view_custom_webview)).getWeb();

        // the page's share command: one picture, the server's image with the invitation's QR code drawn on it
        String link = base + "h5/invite.html?id=Q1001";
        String json = "{\"type\":\"CONTENT\",\"target\":2,\"desc\":\"扫码领红包\",\"pics\":[\"qrcode\"],"
                + "\"qr_code_models\":[{\"url\":\"" + link + "\",\"background\":\"" + base + "img/share.png\",\"pos\":[20,20,160]}]}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "tools?target=share&value=" + URLEncoder.encode(json, "UTF-8"));
        Intent share = waitForStart(page, ShareActivity.class);
        BufferedImage drawn = ImageIO.read(new File(share.getStringArrayListExtra("field_images").get(0)));
        int[] pixels = drawn.getRGB(0, 0, drawn.getWidth(), drawn.getHeight(), null, 0, drawn.getWidth());
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)))).getText();
        assertEquals(link, read);
    }
}
