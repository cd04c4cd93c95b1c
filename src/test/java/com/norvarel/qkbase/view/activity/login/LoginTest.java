package com.norvarel.qkbase.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's password login against the stand-in server. */
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginStoresTheMemberAndItsToken() throws Exception {
        V2MainLoginActivity activity = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        activity.clickLogin("13800000001", "test1234");
        waitFor("the login", () -> !TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));

        UserModel user = AccountManager.getInstance().getUser(app());
        assertEquals("13800000001", user.getTelephone());
        // kept for the next start of the app
        assertTrue(((String) PrefsHelper.getValue(app(), "key_user_model", "")).contains(user.getToken()));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        V2MainLoginActivity activity = Robolectric.buildActivity(V2MainLoginActivity.class).setup().get();
        activity.clickLogin("13800000001", "wrong-password");
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码错误") != null);

        assertTrue(TextUtils.isEmpty(AccountManager.getInstance().getUser(app()).getToken()));
    }
}
