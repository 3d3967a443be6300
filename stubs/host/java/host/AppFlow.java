package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilenex.ateez.R;
import androidx.lifecycle.MutableLiveData;

import com.prilenex.ateez.SplashActivity;
import com.prilenex.ateez.viewmodels.ApiViewModel;
import com.prilenex.service.beatlight.manager.BeatlightControlManager;
import com.prilenex.service.beatlight.manager.BeatlightScannerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Plays the user and the phone around the app in Robolectric: the server replacement up on loopback
 * (api.base.url points at it), a stand-in sign-in account, the permissions a user grants, Bluetooth
 * and location on, light sticks nearby, time passing on the main looper, and the screens the app
 * starts.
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
        freshPhone();
    }

    /**
     * A fresh process on a user's phone: the BLE managers' process-wide singletons and the view
     * model's static LiveData start empty; permissions granted, Bluetooth on, GPS on (the network is
     * connected by default).
     */
    public static void freshPhone() {
        try {
            for (Class<?> c : new Class<?>[] {BeatlightControlManager.class, BeatlightScannerManager.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            for (Field f : ApiViewModel.class.getFields()) {
                if (f.getType() == MutableLiveData.class) f.set(null, new MutableLiveData<>());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A light stick of the seed theme's model with the given address, advertising. */
    public static LightStick stick(String address) throws IOException {
        LightStick stick = new LightStick(LightStick.themeDeviceName(), address, 87,
                "Prilenex", "BL-2", "SN0001", "HW1.0", "FW2.3", "SW4.5");
        stick.advertise();
        return stick;
    }

    public void close() {
        server.stop();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.equals("api.base.url") || key.startsWith("signin.")) System.clearProperty(key);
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

    /** Taps a view, as a user would, and lets the app react. */
    public static void click(View view) {
        if (!view.performClick()) throw new AssertionError("nothing handles a tap on " + view);
        idle(300);
    }

    /** The text shown by a TextView of an activity, a dialog or a view. */
    public static String text(Object parent, int id) {
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
                : parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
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
