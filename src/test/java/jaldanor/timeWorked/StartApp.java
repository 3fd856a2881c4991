/*
 * Starts the app from its manifest launcher entry under Robolectric with native graphics, and
 * follows each activity the current one starts, up to five times. For each opened screen it prints
 * the visible non-empty texts. Dialog fragments are printed and then dismissed so the flow can go
 * on, and the tutorial is skipped without being opened. The last opened screen is drawn into a
 * bitmap and saved as a PNG. main runs this class through JUnitCore, so the Robolectric runner
 * sets up the environment, and exits with 0 only on success.
 */
package jaldanor.timeWorked;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do, outside the unit tests: the manifest's launcher activity under
 * Robolectric, then each screen it opens. Prints what each screen shows and writes the last one
 * as a PNG (target/start.png, or the path in -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner build the Android environment;
        // calling start() directly would have none.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Resolving through the package manager finds the launcher declared in the manifest
        // without naming its class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = open(info.activityInfo.name, launch);
        // Each screen that the shown one opens in turn (the tutorial is closed as a user would).
        for (int i = 0; i < 5; i++) {
            // A null result means nothing new was started within about five seconds, and the walk
            // ends on the current screen.
            Intent next = waitForNext(activity);
            if (next == null) {
                break;
            }
            // The walk goes on from the same activity, and the skipped screen still counts as one
            // of the five steps.
            if (next.getComponent().getClassName().endsWith("TutorialActivity")) {
                System.out.println("(the tutorial opens; closed here)");
                continue;
            }
            activity = open(next.getComponent().getClassName(), next);
        }
        // The default path is relative to the working directory.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out can have a zero size, and a zero-size bitmap cannot be
        // created, hence the minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(String className, Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + cls.getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "");
        return activity;
    }

    /** Waits for the data load that runs off the main thread; a theme prompt is closed unchosen. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // Up to 100 polls, 50 ms apart, give the background load about five seconds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Dialogs are printed before they are dismissed, so their texts still appear in the
            // output.
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment) {
                        System.out.println("(a dialog shows: " + fragment.getClass().getSimpleName() + "; closed here)");
                        printTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
                        ((DialogFragment) fragment).dismiss();
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and every depth uses the same indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
