/*
 * Registers the provider that initialises Facebook's SDK before MainActivity is built, then idles
 * the main looper so posted work has run before anything is drawn or read. The fixed qualifiers
 * set the window to 411 by 860 dp at xhdpi, which in turn sets the size of the PNG files. Nothing
 * is asserted, so the method passes whenever no call throws.
 */
package gujarati.calendar.panchang;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import gujarati.calendar.panchang.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test; README): launches MainActivity under Robolectric, draws its window
 * and any dialog over it to PNGs under target/, and prints the header texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The system's part: the declared content provider that initialises Facebook's SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                "gujarati.calendar.panchang.FacebookInitProvider");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        draw(activity.getWindow().getDecorView(), "target/start.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed can still be the latest one, so the isShowing check
        // keeps a closed dialog out of the pictures.
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
        // Each id must name a TextView in the activity's layout, or the cast or the getText call
        // throws.
        for (int id : new int[]{R.id.currentMonth, R.id.currentMonthdes, R.id.previous, R.id.month, R.id.next}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void draw(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size, and createBitmap throws on a zero width or
        // height. This is why the window must be measured first, which setup and idling provide.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and the target folder must exist or
        // the stream throws. The quality argument has no effect on PNG output.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file);
    }
}
