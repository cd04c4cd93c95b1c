package com.norvarel.qukan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** A member who logs in gets the invitation picture made for sharing: the QR code of its invitation link on the share background. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTaskServiceTest extends AppTestBase {

    private static Intent next(boolean service, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = service ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStartedActivity();
        } while (started != null && (started.getComponent() == null || !type.getName().equals(started.getComponent().getClassName())));
        return started;
    }

    @Test
    public void loggingInMakesTheInvitationPictureWithItsQrCode() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.fl_treasurebox).performClick();
        V2MainLoginActivity login = Robolectric.buildActivity(V2MainLoginActivity.class, next(false, V2MainLoginActivity.class)).setup().get();
        logInOn(login, "13800000001", "test1234");

        ImageTaskService service = Robolectric.buildService(ImageTaskService.class, next(true, ImageTaskService.class)).create().startCommand(0, 1).get();
        waitFor("the picture", () -> shadowOf(service).isStoppedBySelf());
        Bitmap picture = BitmapFactory.decodeFile(AppConstants.INVITE_SHARE_IMAGE_PATH);
        assertEquals(560, picture.getWidth());
        // the code's dark modules in its box (140, 401, 280 wide), the plain background outside it
        int dark = 0;
        for (int x = 140; x < 420; x += 4) {
            for (int y = 401; y < 681; y += 4) {
                if (Color.red(picture.getPixel(x, y)) < 64) dark++;
            }
        }
        assertTrue("dark points: " + dark, dark > 500);
        assertTrue(Color.red(picture.getPixel(20, 20)) > 200);
    }
}
