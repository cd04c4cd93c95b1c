package com.norvarel.qkbase.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invitation page: a member enters an inviter's code, opens the red envelope it earns, then goes on to the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationTest extends AppTestBase {

    private static Intent next(android.app.Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && findText(ShadowToast.getLatestToast().getView(), text) != null;
    }

    private static InvitationActivity openInvitation(MainActivity main) {
        Router.build("/invite").go(main);
        return Robolectric.buildActivity(InvitationActivity.class, next(main)).setup().visible().get();
    }

    private static void enter(InvitationActivity page, String code) {
        ((EditText) page.findViewById(R.id.et_invitation)).setText(code);
        WebActivityTest.click(page.findViewById(R.id.btn_invitation_confirm));
    }

    /** The member stays in AccountManager across the tests of one Robolectric sandbox: the next test starts as a guest. */
    @After
    public void logOut() {
        AccountManager.getInstance().saveUser(app(), null);
    }

    @Test
    public void memberEntersAnInvitersCodeAndOpensItsRedEnvelope() throws Exception {
        MainActivity main = launch();
        Router.build("/account_login").go(main);
        logInOn(Robolectric.buildActivity(V2MainLoginActivity.class, next(main)).setup().get(), "13800000002", "test5678");

        InvitationActivity page = openInvitation(main);
        writePng(page.getWindow().getDecorView(), new File("target/screens/invitation.png"));
        enter(page, "");
        assertTrue(toasted("请输入邀请码"));
        enter(page, "Q9999");
        waitFor("the server's refusal", () -> toasted("邀请码不存在"));

        enter(page, "Q1001");
        waitFor("the red envelope", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogre_img_button) != null);
        Dialog envelope = ShadowDialog.getLatestDialog();
        writePng(envelope.getWindow().getDecorView(), new File("target/screens/invitation_envelope.png"));
        WebActivityTest.click(envelope.findViewById(R.id.dialogre_img_button));
        waitFor("the opened envelope", () -> findText(envelope.getWindow().getDecorView(), "￥200") != null);

        // the server keeps the inviter: the code is not taken a second time
        InvitationActivity again = openInvitation(main);
        enter(again, "Q1001");
        waitFor("the server's refusal", () -> toasted("你已经填写过邀请码了"));
        WebActivityTest.click(again.findViewById(R.id.tv_invitation_later));
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
