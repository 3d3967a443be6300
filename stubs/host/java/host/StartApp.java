package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.SplashActivity;
import com.prilenex.ateez.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): launches the app from SplashActivity in Robolectric with the server
 * replacement and a light stick stand-in up, follows its own flow to the sign-in screen, signs in with the stand-in account and
 * goes on to the main screen, saving a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        AppFlow flow = new AppFlow();
        try {
            LightStick stick = AppFlow.stick("C0:FF:EE:00:00:01");
            System.out.println("light stick " + stick.name + " " + stick.address + " advertising");
            SplashActivity splash = flow.launch();
            save(splash, "1-splash");
            AuthActivity auth = AppFlow.next(splash, AuthActivity.class);
            save(auth, "2-sign-in");
            AppFlow.click(auth, com.prilenex.ateez.R.id.auth_button_google);
            MainActivity main = AppFlow.next(auth, MainActivity.class);
            AppFlow.idle(2000);
            save(main, "3-main");
        } finally {
            flow.close();
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        AppFlow.idle(300);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
