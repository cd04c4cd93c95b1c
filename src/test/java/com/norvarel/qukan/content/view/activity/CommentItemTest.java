package com.norvarel.qukan.content.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.lib.router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A comment with its replies, opened by the route the page's script uses (goto?target=comment). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentItemTest extends AppTestBase {

    /** Opens the comment's page by the route, from the launcher. */
    private static ActivityController<CommentItemActivity> open(String contentId, String commentId) throws Exception {
        Router.build("/comment_detail?field_content_id=" + contentId + "&field_comment_id=" + commentId).go(launch());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommentItemActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentItemActivity.class, intent).setup().visible();
    }

    /** A guest who sends is sent to login, with the code's message; logs in there and comes back to the page. */
    private static void logInFromTheSendButton(ActivityController<CommentItemActivity> page) throws Exception {
        page.get().findViewById(R.id.acl_aci_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(V2MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(NewsDetailTest.toasted("登录后才能评论"));
        page.pause().stop();
        ActivityController<V2MainLoginActivity> loginPage = Robolectric.buildActivity(V2MainLoginActivity.class, login).setup();
        loginPage.get().clickLogin("13800000001", "test1234");
        waitFor("the login", () -> loginPage.get().isFinishing());
        loginPage.pause();
        page.restart().start().resume();
        loginPage.stop().destroy();
    }

    @Test
    public void commentDetailShowsTheRepliesAndTakesAMembersReplyAndLike() throws Exception {
        ActivityController<CommentItemActivity> page = open("3001", "5002");
        CommentItemActivity detail = page.get();
        View root = detail.getWindow().getDecorView();
        waitFor("the replies", () -> findText(root, "同感") != null);
        writePng(root, new File("target/screens/comment_detail.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.toString(), texts.contains("路灯亮度刚好，不刺眼") && texts.contains("全部回复") && texts.contains("回复"));

        int asked = server.received("/comment/getReply").size();
        logInFromTheSendButton(page);
        // the reload on resume replaces the list when its first page is in (then it asks for page 2); a reply shown before that would be dropped
        waitFor("the reload", () -> {
            List<String> pages = new ArrayList<>();
            for (Map<String, String> params : server.received("/comment/getReply").subList(asked, server.received("/comment/getReply").size())) pages.add(params.get("page"));
            return pages.indexOf("1") >= 0 && pages.lastIndexOf("2") > pages.indexOf("1");
        });

        detail.findViewById(R.id.aci_text_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.acl_aci_edt_comment)).setText("谢谢");
        detail.findViewById(R.id.acl_aci_btn_send).performClick();
        waitFor("the reply", () -> findText(root, "谢谢") != null);
        assertTrue(NewsDetailTest.api("/comment/getReply?comment_id=5002").toString().contains("谢谢"));

        TextView agree = findText(root, "路灯亮度刚好，不刺眼");
        View row = agree;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        TextView likes = (TextView) row.findViewById(R.id.icomment_text_agree);
        likes.performClick();
        waitFor("the like", () -> server.hits("/comment/like") > 0);
        assertEquals("add", server.received("/comment/like").get(0).get("act"));
        shadowOf(Looper.getMainLooper()).idle();
        row = findText(root, "路灯亮度刚好，不刺眼");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.icomment_text_agree)).getText().toString());
        assertTrue(NewsDetailTest.api("/comment/getReply?comment_id=5002").toString().contains("\"like_num\":1"));
    }

    @Test
    public void aCommentWithNoRepliesShowsItselfAndTakesTheFirstReply() throws Exception {
        ActivityController<CommentItemActivity> page = open("3001", "5001");
        View root = page.get().getWindow().getDecorView();
        waitFor("the comment", () -> findText(root, "暂无回复") != null);
        writePng(root, new File("target/screens/comment_detail_no_replies.png"));
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.toString(), texts.contains("晚上终于有地方散步了") && texts.contains("阿青") && texts.contains("全部回复") && texts.contains("暂无回复"));

        int asked = server.hits("/comment/getReply");
        logInFromTheSendButton(page);
        waitFor("the reload", () -> server.hits("/comment/getReply") > asked && findText(root, "暂无回复") != null);
        page.get().findViewById(R.id.aci_text_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.get().findViewById(R.id.acl_aci_edt_comment)).setText("我也常去");
        page.get().findViewById(R.id.acl_aci_btn_send).performClick();
        waitFor("the reply", () -> findText(root, "我也常去") != null && findText(root, "没有更多回复") != null);
        assertTrue(NewsDetailTest.api("/comment/getReply?comment_id=5001").toString().contains("我也常去"));
    }

    @Test
    public void aReplyToTheCommentAfterAReplyToAReplyNamesNoEarlierMember() throws Exception {
        ActivityController<CommentItemActivity> page = open("3002", "5004");
        CommentItemActivity detail = page.get();
        View root = detail.getWindow().getDecorView();
        waitFor("the replies", () -> findText(root, "同意，再等等降价") != null);
        int asked = server.received("/comment/getReply").size();
        logInFromTheSendButton(page);
        waitFor("the reload", () -> {
            List<String> pages = new ArrayList<>();
            for (Map<String, String> params : server.received("/comment/getReply").subList(asked, server.received("/comment/getReply").size())) pages.add(params.get("page"));
            return pages.indexOf("1") >= 0 && pages.lastIndexOf("2") > pages.indexOf("1");
        });

        // on a comment of its own, so that the other cases' replies stay as they are: a reply to 阿青's reply,
        // then one to the comment from the bottom bar; the rows they add are at the list's end
        View row = findText(root, "同意，再等等降价");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        findText(root, "同意，再等等降价").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.acl_aci_edt_comment)).setText("好的");
        detail.findViewById(R.id.acl_aci_btn_send).performClick();
        waitFor("the reply to the reply", () -> { list.scrollToPosition(list.getAdapter().getItemCount() - 1); return findText(root, "阿青：好的") != null; });
        detail.findViewById(R.id.aci_text_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.acl_aci_edt_comment)).setText("明天见");
        detail.findViewById(R.id.acl_aci_btn_send).performClick();
        waitFor("the reply to the comment", () -> { list.scrollToPosition(list.getAdapter().getItemCount() - 1); return findText(root, "明天见") != null; });
        assertNull(findText(root, "阿青：明天见"));
    }
}
