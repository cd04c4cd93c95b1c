package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The comments of an article, opened from its detail page's comment button by a member. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest extends AppTestBase {

    /** Logs in from the article's comment box, then opens its comments from the comment button. */
    static CommentActivity openComments(JsonObject article) throws Exception {
        ActivityController<NewsDetailActivity> page = NewsDetailTest.openFromFeed(article.get("title").getAsString());
        NewsDetailTest.loadPage(page.get());
        NewsDetailTest.logInFromTheCommentBox(page);
        page.get().findViewById(R.id.and_img_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().visible().get();
    }

    /** The like count of the comment row that holds view. */
    private static TextView agreeOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return (TextView) view.findViewById(R.id.icomment_text_agree);
    }

    @Test
    public void memberReadsAddsAndLikesComments() throws Exception {
        JsonObject article = articles(255).get(0);
        String id = article.get("id").getAsString();
        CommentActivity comments = openComments(article);
        View root = comments.getWindow().getDecorView();
        waitFor("the comments", () -> findText(root, "路灯亮度刚好，不刺眼") != null && findText(root, "阿青：同感") != null);
        writePng(root, new File("target/screens/comments.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.toString(), texts.contains("评论") && texts.contains("赞") && texts.contains("回复"));

        // an empty comment is not sent
        comments.findViewById(R.id.acomment_text_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        comments.findViewById(R.id.acomment_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.hits("/comment/add"));

        ((EditText) comments.findViewById(R.id.acomment_edt_comment)).setText("步道的灯很柔和");
        comments.findViewById(R.id.acomment_btn_send).performClick();
        waitFor("the new comment", () -> NewsDetailTest.toasted("发送成功") && findText(root, "步道的灯很柔和") != null);
        assertEquals(3, NewsDetailTest.api("/content/getContent?content_id=" + id).getAsJsonArray().get(0).getAsJsonObject().get("comment_count").getAsInt());

        // a liked comment shows its like, and is among the hot comments, on the next list
        agreeOf(findText(root, "晚上终于有地方散步了")).performClick();
        waitFor("the like", () -> server.hits("/comment/like") > 0);
        assertEquals("add", server.received("/comment/like").get(0).get("act"));
        assertEquals(1, likesOf("5001"));
        // a refresh while a page is still loading sends nothing: the list that the new comment
        // reloaded goes on to its next page first
        Field loading = CommentActivity.class.getDeclaredField("loading");
        loading.setAccessible(true);
        AtomicBoolean pageLoading = (AtomicBoolean) loading.get(comments);
        waitFor("the list's last page", () -> !pageLoading.get());
        comments.onRefresh();
        waitFor("the liked count", () -> "1".equals(String.valueOf(agreeOf(findText(root, "晚上终于有地方散步了")).getText()))
                && agreeOf(findText(root, "晚上终于有地方散步了")).isSelected());
        assertTrue(server.hits("/comment/hotList") > 1);

        // a second tap takes the like back
        agreeOf(findText(root, "晚上终于有地方散步了")).performClick();
        waitFor("the like taken back", () -> server.hits("/comment/like") > 1);
        assertEquals("del", server.received("/comment/like").get(1).get("act"));
        assertEquals(0, likesOf("5001"));

        // a comment's few replies unfold in place: the third shows under the first two
        assertTrue(findText(root, "阿青：同感") != null && findText(root, "灯再多几盏就更好了") == null);
        shadowOf(app()).clearNextStartedActivities();
        replyCountOf(findText(root, "路灯亮度刚好，不刺眼")).performClick();
        waitFor("the unfolded replies", () -> findText(root, "灯再多几盏就更好了") != null);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aCommentWithMoreThanAPageOfRepliesOpensItsOwnPage() throws Exception {
        CommentActivity comments = openComments(articles(255).get(1));
        View root = comments.getWindow().getDecorView();
        waitFor("the comments", () -> findText(root, "价格还是有点高") != null);
        assertEquals("11", String.valueOf(replyCountOf(findText(root, "价格还是有点高")).getText()));
        shadowOf(app()).clearNextStartedActivities();
        replyCountOf(findText(root, "价格还是有点高")).performClick();
        waitFor("the comment's page", () -> server.hits("/comment/unfoldReply") > 0 && shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommentItemActivity.class.getName(), intent.getComponent().getClassName());
        View detail = Robolectric.buildActivity(CommentItemActivity.class, intent).setup().visible().get().getWindow().getDecorView();
        waitFor("the replies", () -> findText(detail, "同意，再等等降价") != null && findText(detail, "价格还是有点高") != null);
    }

    /** The like count of comment id as the server keeps it. */
    private static int likesOf(String id) throws Exception {
        return NewsDetailTest.api("/comment/getReply?comment_id=" + id).getAsJsonObject().get("like_num").getAsInt();
    }

    /** The reply count of the comment row that holds view. */
    private static TextView replyCountOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return (TextView) view.findViewById(R.id.icomment_text_count);
    }
}
