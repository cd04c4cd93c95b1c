package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConstants;

import java.io.File;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picture sets from the news feed, and the picture pager that a web page opens; saving a picture from either. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest extends AppTestBase {

    private static final String SET = "冬日城市夜景组图：灯光点亮老街";
    private static final String OTHER_SET = "组图：新年音乐会排练现场";

    /** Taps the feed row whose title contains title and builds the page that it starts. */
    private static <T extends Activity> T openFromFeed(String title, Class<T> page) throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        waitFor("the item in the feed", () -> findText(root, title) != null);
        View row = findText(root, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().visible().get();
    }

    /** Glide keeps one instance a process, bound to the first test's application; each test starts it anew. */
    @After
    public void forgetGlide() {
        Glide.tearDown();
    }

    private static boolean toastSays(String part) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && findText(toast.getView(), part) != null;
    }

    private static ImageView shownPicture(ViewPager pager) {
        View picture = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) picture = pager.getChildAt(i);
        }
        return (ImageView) picture;
    }

    /** Long-presses the pager's current picture and picks "保存图片" in the menu it gives. */
    private static void saveShownPicture(ViewPager pager) throws Exception {
        shownPicture(pager).performLongClick();
        waitFor("the picture menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        writePng(menu.getWindow().getDecorView(), new File("target/screens/picture_menu.png"));
        findText(menu.getWindow().getDecorView(), "保存图片").performClick();
    }

    @Test
    public void aPictureSetShowsItsPicturesThenTheRecommendedSets() throws Exception {
        ImageNewsDetailActivity page = openFromFeed(SET, ImageNewsDetailActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor("the first picture", () -> findText(root, "1/3") != null && findText(root, "傍晚时分") != null);
        waitFor("the read reported", () -> server.hits("/content/view") > 0);
        writePng(root, new File("target/screens/gallery.png"));

        ViewPager pager = root.findViewById(R.id.aip_viewpager);
        pager.setCurrentItem(1);
        waitFor("the second picture", () -> findText(root, "2/3") != null && findText(root, "石板路") != null);
        pager.setCurrentItem(3, false);
        waitFor("the recommended sets", () -> findText(root, "热图推荐") != null && findText(root, OTHER_SET) != null);
        writePng(root, new File("target/screens/gallery_recommend.png"));

        View cell = findText(root, OTHER_SET);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        waitFor("the other set", () -> findText(root, "1/2") != null && findText(root, "指挥和乐手") != null);
    }

    @Test
    public void aLargerRecommendedSetOpensInThePage() throws Exception {
        ImageNewsDetailActivity page = openFromFeed(OTHER_SET, ImageNewsDetailActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor("the first picture", () -> findText(root, "1/2") != null);
        ((ViewPager) root.findViewById(R.id.aip_viewpager)).setCurrentItem(2, false);
        waitFor("the recommended sets", () -> findText(root, SET) != null);

        View cell = findText(root, SET);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        waitFor("the larger set", () -> findText(root, "1/3") != null && findText(root, "傍晚时分") != null);
    }

    @Test
    public void theReadRewardIsAskedForOnlyWhenMostPicturesWereViewedLongEnough() throws Exception {
        ImageNewsDetailActivity page = openFromFeed(SET, ImageNewsDetailActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor("the first picture", () -> findText(root, "1/3") != null);
        ViewPager pager = root.findViewById(R.id.aip_viewpager);

        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        waitFor("a second on the last picture", () -> findText(root, "3/3") != null && hold(1200));
        assertEquals(0, server.hits("/content/readV2"));

        for (int i = 1; i >= 0; i--) {
            pager.setCurrentItem(i);
            hold(1100);
        }
        waitFor("the read reward asked for", () -> server.hits("/content/readV2") == 1);
    }

    /** Runs the main looper for ms of real time; true when done. */
    private static boolean hold(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    @Test
    public void aLongPressSavesTheShownPicture() throws Exception {
        ImageNewsDetailActivity page = openFromFeed(SET, ImageNewsDetailActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor("the first picture", () -> findText(root, "1/3") != null);
        File[] before = new File(AppConstants.IMAGE_SAVE_PATH).listFiles();

        saveShownPicture(root.findViewById(R.id.aip_viewpager));
        waitFor("the picture saved", () -> toastSays("图片已保存"));
        assertEquals(before == null ? 1 : before.length + 1, new File(AppConstants.IMAGE_SAVE_PATH).listFiles().length);
    }

    @Test
    public void aWebPagesPicturesOpenInThePagerAtTheChosenOne() throws Exception {
        NewsDetailActivity article = openFromFeed("城市公园新增夜间步道", NewsDetailActivity.class);
        WebView web = findWebView(article.getWindow().getDecorView());
        String host = "http://127.0.0.1:" + server.port();
        String pictures = "[\"" + host + "/img/g3301-1.png\",\"" + host + "/img/g3301-2.png\"]";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                host + "/a/tools?target=viewpics&value=" + URLEncoder.encode(pictures, "UTF-8") + "&index=1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImagePagersActivity.class.getName(), next.getComponent().getClassName());

        ImagePagersActivity pagerPage = Robolectric.buildActivity(ImagePagersActivity.class, next).setup().visible().get();
        View root = pagerPage.getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.aip_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(findText(root, "2/2"));
        waitFor("the picture", () -> shownPicture(pager).getDrawable() != null);
        writePng(root, new File("target/screens/image_pager.png"));

        pager.setCurrentItem(0, false);
        waitFor("the first picture", () -> findText(root, "1/2") != null);
        saveShownPicture(pager);
        waitFor("the picture saved", () -> toastSays("已保存到"));
        String saved = String.valueOf(findText(ShadowToast.getLatestToast().getView(), "已保存到").getText());
        assertTrue(saved, new File(saved.substring("已保存到".length())).length() > 0);
    }

    @Test
    public void savingAPictureThatIsGoneSaysItFailed() throws Exception {
        NewsDetailActivity article = openFromFeed("城市公园新增夜间步道", NewsDetailActivity.class);
        WebView web = findWebView(article.getWindow().getDecorView());
        String host = "http://127.0.0.1:" + server.port();
        String pictures = "[\"" + host + "/files/gone.jpg\"]";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                host + "/a/tools?target=viewpics&value=" + URLEncoder.encode(pictures, "UTF-8") + "&index=0");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        ImagePagersActivity pagerPage = Robolectric.buildActivity(ImagePagersActivity.class, next).setup().visible().get();

        saveShownPicture(pagerPage.findViewById(R.id.aip_viewpager));
        waitFor("the failure told", () -> toastSays("保存失败"));
    }

    /** The page's web view. */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
