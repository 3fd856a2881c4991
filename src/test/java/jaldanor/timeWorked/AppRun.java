package jaldanor.timeWorked;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.PreferencesActivity;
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

    /**
     * Lets the background loads that a test started end within it (call it from @After), so that
     * none posts its result into the next test.
     */
    public static void finish() throws InterruptedException {
        for (int i = 0; i < 20 && !(i > 0 && shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, java.util.concurrent.TimeUnit.SECONDS);
            idle();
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
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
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

    /** The rows that the query finds in the app's database: columns joined by "|", rows by a new line, null as "". */
    public static String query(String sql, String... args) {
        StringBuilder rows = new StringBuilder();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("WorkedTimeDB").getPath(),
                null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    rows.append(i > 0 ? "|" : c.isFirst() ? "" : "\n").append(c.isNull(i) ? "" : c.getString(i));
                }
            }
        }
        return rows.toString();
    }

    /** The app's stored preferences. */
    public static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WorkedTimePreferences", 0);
    }

    /** The texts that a view tree shows, each followed by "|" (hidden views left out). */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** The first view of this class in the tree (a text view with this text, if one is given), or null. */
    public static <T extends View> T find(View view, Class<T> cls, String text) {
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the text view with this text in the tree; returns whether it handled the click. */
    public static boolean click(View root, String text) {
        boolean handled = find(root, TextView.class, text).performClick();
        idle();
        return handled;
    }

    /** Picks an option from the options sheet of a list row; returns whether it handled the click. */
    public static boolean option(View row, String text) {
        row.findViewById(R.id.imageButton_options).performClick();
        idle();
        return click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** A list row, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(Activity activity, int list, int position) {
        return row((RecyclerView) activity.findViewById(list), position);
    }

    /** The toolbar action with this icon, as BaseActivity adds it (primary: add, save, export; secondary: settings). */
    public static View toolbarAction(Activity activity, int icon) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child.getClass() == ImageView.class && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == icon) return child;
        }
        throw new AssertionError("no action");
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the dialog; returns it. */
    public static AlertDialog press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
        return (AlertDialog) dialog;
    }

    /** Presses a button of the dialog shown last; returns it. */
    public static AlertDialog press(int button) {
        return press(ShadowDialog.getLatestDialog(), button);
    }

    /** Presses a main-screen button (working, stop...) and takes the time it offers; between midnight and 4 an empty day asks for its date first. */
    public static void pressWithTime(MainActivity main, int button) {
        main.findViewById(button).performClick();
        idle();
        if (!(ShadowDialog.getLatestDialog() instanceof TimePickerDialog)) press(DialogInterface.BUTTON_POSITIVE);
        press((TimePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** The settings, opened from the main screen's drawer; the controller serves results they wait for. */
    public static ActivityController<PreferencesActivity> settings(MainActivity main) {
        MainActivity.navigateTo(main, R.id.nav_settings, null, false);
        ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class, nextStarted(main)).setup();
        idle();
        return settings;
    }

    public static PreferencesActivity openSettings(MainActivity main) {
        return settings(main).get();
    }

    /** The preference page that a settings screen shows. */
    public static PreferenceFragment screen(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks the preference with this key on the page shown; returns it. */
    public static Preference clickPreference(Activity settings, String key) {
        PreferenceFragment screen = screen(settings);
        Preference preference = screen.findPreference(key);
        preference.performClick(screen.getPreferenceScreen());
        idle();
        return preference;
    }

    /** An e-mail app, for what the app sends. */
    public static void mailApp() throws Exception {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
    }
}
