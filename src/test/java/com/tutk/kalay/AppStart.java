/*
 * Chains screens by taking the Intent each activity started and building that class with the same
 * Intent, then renders each decor view into a PNG. The single test waits, in real time and looper
 * time together, for the saved camera's status before it prints and draws the list.
 */
package com.tutk.kalay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.SimCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would: the launcher, the privacy policy on first launch (accepted),
 * then the device list with one saved camera, the simulated camera of stubs/. Prints what each
 * screen shows and saves pictures of them under target/. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Builds and fully sets up the activity named by the next Intent that from started, passing
     * that same Intent so its extras arrive.
     */
    private static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("start: " + intent.getComponent().getShortClassName());
        return (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // An unknown class name becomes an AssertionError so the test fails at once.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void picture(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the qualifiers on the
        // class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must already exist, because FileOutputStream does not create directories.
        try (FileOutputStream out = new FileOutputStream("target/" + file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + file);
    }

    @Test
    public void start() throws Exception {
        // The phone has one camera saved: the simulated camera registered in stubs/ (admin/admin).
        new DatabaseManager(RuntimeEnvironment.getApplication()).insertDevice("Front door", SimCamera.DEFAULT_UID, "", "", "admin", "admin", 3, 0, 0);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity policy = open(splash);
        System.out.println("screen: privacy policy " + shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl()
                + ", buttons \"" + ((Button) policy.findViewById(R.id.btn_exit)).getText() + "\" and \"" + ((Button) policy.findViewById(R.id.btn_enter)).getText() + "\"");
        picture(policy, "app-start-policy.png");
        policy.findViewById(R.id.btn_enter).performClick();
        NewMultiViewActivity list = (NewMultiViewActivity) open(policy);
        // Up to 50 rounds of a 100 ms real sleep plus 100 ms of looper time, about 5 s. The loop
        // ends early once the first synced device shows the connected text, and the test goes on
        // without asserting either way.
        for (int i = 0; i < 50 && !InitCamActivity.syncDeviceList.get(0).connectionStatus.equals(list.getString(R.string.connstus_connected)); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.cam_list_ll);
        System.out.println("screen: device list, " + rows.getChildCount() + " camera(s)");
        for (DeviceInfo device : InitCamActivity.syncDeviceList) {
            System.out.println("  " + device.nickname + "  " + device.uid + "  " + device.connectionStatus);
        }
        picture(list, "app-start.png");
    }
}
