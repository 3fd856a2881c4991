package jaldanor.timeWorked;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.SplashActivity;

/** Test helper: runs the app from its launcher as a user would, with fresh state for each test. */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Forgets the app's singletons (static fields holding an instance of their own class), which
     * outlive a test otherwise, and the file provider's folders, kept from the first test's data
     * folder.
     */
    public static void resetState() throws Exception {
        // No test reaches a map server: the static map images of GPS zones come from this machine.
        System.setProperty("maps.rootUrl", "http://localhost:9/");
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        ClassLoader loader = MainActivity.class.getClassLoader();
        String self = MainActivity.class.getName().replace('.', '/') + ".class";
        Path classes = Paths.get(loader.getResource(self).toURI()).getRoot()
                .resolve(Paths.get(loader.getResource(self).toURI()).subpath(0, Paths.get(loader.getResource(self).toURI()).getNameCount() - 5));
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                if (!name.endsWith(".class") || !(name.startsWith("app" + File.separator) || name.startsWith("jaldanor" + File.separator))) {
                    continue;
                }
                Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), false, loader);
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (background loads post to it), or fails. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that this one starts, waiting for it; starting it is up to the caller. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the app from its launcher: the splash loads the data, the first-run tutorial and
     * theme prompt are passed over, and the main screen opens.
     */
    public static MainActivity start(Intent launch) {
        SplashActivity splash = open(SplashActivity.class, launch);
        Intent main = null;
        for (int i = 0; i < 400 && main == null; i++) {
            idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                main = next;
            }
            for (Fragment fragment : ((FragmentActivity) splash).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (main == null) {
            throw new AssertionError("the main screen did not open");
        }
        return open(MainActivity.class, main);
    }

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }
}
