/*
 * The app's start on its host here, Robolectric: starts the stub server on a local port, points
 * the app's three server addresses (Prefs) at it, launches MainActivity, lets the requests finish,
 * and writes a PNG of the window (target/start.png) and the texts it and an open dialog show
 * (target/start.txt).
 *
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetia.mathfun.activity.MainActivity;
import com.mibetia.mathfun.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        Prefs prefs = Prefs.getPrefs();
        prefs.setServerUrl(server.url());
        prefs.setMoocServerUrl(server.url());
        prefs.setWebServerUrl(server.url());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + Long.getLong("start.millis", 3000);
        // Idling the main looper in 50 ms steps while real time also passes lets work posted from
        // other threads run before the window is drawn; start.millis, 3000 by default, sets how
        // long.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Files.createDirectories(Paths.get("target"));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("-- dialog --\n");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        Files.write(Paths.get("target/start.txt"), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print("Window texts:\n" + texts + "Picture: target/start.png\n");
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are hidden or wholly off screen are skipped along with their children, so
        // only texts that show are written.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
