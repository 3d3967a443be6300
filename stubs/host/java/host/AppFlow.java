package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prilenex.ateez.R;
import com.prilenex.ateez.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Plays the user and the phone around the app in Robolectric: the server replacement up on loopback
 * (api.base.url points at it), a stand-in sign-in account, the permissions a user grants, time
 * passing on the main looper, and the screens the app starts.
 */
public class AppFlow {
    public final ApiServer server;

    public AppFlow() throws IOException {
        server = new ApiServer(0);
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("signin.account.id", "user-1");
        System.setProperty("signin.account.name", "Fan One");
        System.setProperty("signin.account.email", "fan.one@example.com");
        System.setProperty("signin.account.photo", server.baseUrl() + "img/3366CC.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    public void close() {
        server.stop();
        for (String key : new String[]{"api.base.url", "signin.account.id", "signin.account.name",
                "signin.account.email", "signin.account.photo"}) {
            System.clearProperty(key);
        }
    }

    /** Lets the main looper's clock run for ms, giving background threads (HTTP, BLE) time too. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles until probe gives a non-null, non-false value; fails after 15 s of app time. */
    public static <T> T await(String what, Supplier<T> probe) {
        for (int i = 0; i < 300; i++) {
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            idle(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next screen the activity starts, created and resumed as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = await("a screen started by " + from, () -> shadowOf(from).getNextStartedActivity());
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle(100);
    }

    public SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Launcher → sign-in screen → the Google button → the main screen. */
    public Activity signIn(Class<? extends Activity> authClass, Class<? extends Activity> mainClass) {
        Activity auth = next(launch(), authClass);
        click(auth, R.id.auth_button_google);
        return next(auth, mainClass);
    }
}
