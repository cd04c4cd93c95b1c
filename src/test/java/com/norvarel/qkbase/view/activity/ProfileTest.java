package com.norvarel.qkbase.view.activity;

import static com.norvarel.qkbase.view.activity.SettingsTest.dialogSaying;
import static com.norvarel.qkbase.view.activity.SettingsTest.next;
import static com.norvarel.qkbase.view.activity.SettingsTest.openSettings;
import static com.norvarel.qkbase.view.activity.SettingsTest.started;
import static com.norvarel.qkbase.view.activity.SettingsTest.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The profile pages from settings, as member 13800000001: nickname, birthday, gender, avatar, career, education, description. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest extends AppTestBase {

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Lets the click guards (half a second of real time, and the next frame) open again before the next tap. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void nicknameBirthdayAndGenderAreSavedAndShownOnReopening() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_hobby).performClick();
        HobbySettingActivity profile = next(HobbySettingActivity.class);
        writePng(profile.getWindow().getDecorView(), new File("target/screens/profile.png"));

        profile.findViewById(R.id.ahobby_view_name).performClick();
        pause();
        EditText name = profile.findViewById(R.id.edt_comment);
        name.setText("林间小读者");
        profile.findViewById(R.id.btn_hobby_send).performClick();
        waitFor("the name saved", () -> toastSays("修改成功"));
        pause();

        profile.findViewById(R.id.ahobby_view_age).performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(2000, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the birthday saved", () -> "2000-01-15".equals(AccountManager.getInstance().getUser(app()).getBirth()));
        pause();

        profile.findViewById(R.id.ahobby_view_gender).performClick();
        Dialog gender = dialogSaying("男");
        writePng(gender.getWindow().getDecorView(), new File("target/screens/profile_gender.png"));
        NumberPicker wheel = findPicker(gender.getWindow().getDecorView());
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheel, 1, true);
        gender.findViewById(R.id.btn_confirm).performClick();
        waitFor("the gender saved", () -> AccountManager.getInstance().getUser(app()).getSex() == 2);
        profile.finish();
        pause();

        settings.findViewById(R.id.asetting_lin_hobby).performClick();
        HobbySettingActivity again = next(HobbySettingActivity.class);
        waitFor("the server's profile", () -> server.hits("/dtu/member/getMemberInfo") > 0 && "林间小读者".equals(text(again, R.id.ahobby_text_name)));
        assertEquals("女", text(again, R.id.ahobby_text_gender));
        assertTrue(text(again, R.id.ahobby_text_age), text(again, R.id.ahobby_text_age).startsWith("摩羯座"));
    }

    @Test
    public void careerEducationAndDescriptionArePickedFromTheServersListsAndSaved() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_hobby).performClick();
        HobbySettingActivity profile = next(HobbySettingActivity.class);
        profile.findViewById(R.id.ahobby_text_more).performClick();
        HobbyMoreSetttingActivity more = next(HobbyMoreSetttingActivity.class);
        waitFor("the career and education lists", () -> server.hits("/app/getCareerEduList") > 0);
        pause();

        more.findViewById(R.id.ahobby_view_job).performClick();
        Dialog career = dialogSaying("确定");
        writePng(career.getWindow().getDecorView(), new File("target/screens/profile_career.png"));
        career.findViewById(R.id.btn_confirm).performClick();
        waitFor("the career saved", () -> toastSays("设置成功"));
        assertEquals("教师", text(more, R.id.ahobby_text_job));
        pause();

        more.findViewById(R.id.ahobby_view_education).performClick();
        Dialog education = dialogSaying("确定");
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(findPicker(education.getWindow().getDecorView()), 2, true);
        education.findViewById(R.id.btn_confirm).performClick();
        assertEquals("本科", text(more, R.id.ahobby_text_education));
        pause();

        more.findViewById(R.id.ahobby_view_profile).performClick();
        ((EditText) more.findViewById(R.id.ahobby_edit_profile)).setText("爱读书，也爱跑步");
        pause();
        more.findViewById(R.id.ahobby_btn_profile_edit_confirm).performClick();
        waitFor("the description saved", () -> server.hits("/member/modify") >= 3);
        writePng(more.getWindow().getDecorView(), new File("target/screens/profile_more.png"));
        more.onBackPressed();
        profile.finish();
        pause();

        // the server keeps them: a new visit shows them from the member's info
        int asked = server.hits("/dtu/member/getMemberInfo");
        settings.findViewById(R.id.asetting_lin_hobby).performClick();
        HobbySettingActivity again = next(HobbySettingActivity.class);
        waitFor("the server's profile", () -> server.hits("/dtu/member/getMemberInfo") > asked);
        pause();
        again.findViewById(R.id.ahobby_text_more).performClick();
        HobbyMoreSetttingActivity moreAgain = next(HobbyMoreSetttingActivity.class);
        assertEquals("教师", text(moreAgain, R.id.ahobby_text_job));
        assertEquals("本科", text(moreAgain, R.id.ahobby_text_education));
        assertEquals("爱读书，也爱跑步", text(moreAgain, R.id.ahobby_text_profile));
    }

    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPickedPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_hobby).performClick();
        HobbySettingActivity profile = next(HobbySettingActivity.class);
        profile.findViewById(R.id.ahobby_view_head).performClick();
        Dialog source = dialogSaying("从相册获取");
        ListView items = findList(source.getWindow().getDecorView());
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the device's gallery hands back a picture
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/avatar.png");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 140, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropperActivity cropper = org.robolectric.Robolectric.buildActivity(CropperActivity.class, crop).setup().visible().get();
        writePng(cropper.getWindow().getDecorView(), new File("target/screens/cropper.png"));
        cropper.findViewById(R.id.btn_acropper).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        waitFor("the avatar saved", () -> toastSays("头像修改成功"));
        String avatar = AccountManager.getInstance().getUser(app()).getAvatar();
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:" + server.port() + "/files/"));
        assertEquals(1, server.hits("/upload/avatar"));

        // back on the My tab, a pull fetches the member's info and shows the new avatar
        profile.finish();
        settings.finish();
        View swipe = SettingsTest.main.findViewById(R.id.fperson_swipe);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        String file = Uri.parse(avatar).getPath();
        waitFor("the new avatar shown", () -> server.hits(file) > 0);
    }

    @Test
    public void aBirthdayChangedTwiceCanBeSetBackToTheFirstChange() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.asetting_lin_hobby).performClick();
        HobbySettingActivity profile = next(HobbySettingActivity.class);
        int[][] dates = {{1990, 2, 10}, {1991, 6, 20}, {1990, 2, 10}};
        for (int[] day : dates) {
            profile.findViewById(R.id.ahobby_view_age).performClick();
            waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.getDatePicker().updateDate(day[0], day[1], day[2]);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String birth = String.format("%d-%02d-%02d", day[0], day[1] + 1, day[2]);
            waitFor("the birthday saved", () -> birth.equals(AccountManager.getInstance().getUser(app()).getBirth()));
            pause();
        }
    }

    /** Glide keeps one instance a process, bound to the first test's application; each test starts it anew. */
    @After
    public void forgetGlide() {
        Glide.tearDown();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
