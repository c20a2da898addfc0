/*
 * start() reads the launcher intent from the package manager, then builds and sets up the named
 * activity. It runs the tasks queued on the main looper and pops the intent that activity started,
 * if any. The loop ends with the last activity that started nothing. launch() prints that screen's
 * class and title, then walks its views depth first through print(). StartTest reuses start() to
 * assert on the same chain.
 */
package com.dalreno.idphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity as Android would, follows each activity
 * that the shown one starts, and prints the screen it lands on. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Activity activity = start();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /** Launches the app and returns the activity that it lands on. */
    static Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity exists; the loop is then
        // skipped and start() returns null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            try {
                // asSubclass throws ClassCastException when the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Lets tasks posted during setup run, so an activity that starts the next screen from
            // a posted task is still followed.
            shadowOf(Looper.getMainLooper()).idle();
            // A null intent ends the loop. Any other intent replaces the current activity with the
            // one it names.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // Hidden views and their whole subtree are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // An id with no resource entry throws NotFoundException; the view is then printed
            // without an id.
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
        } catch (Resources.NotFoundException ignored) {
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        // Views with neither id nor text print nothing, but their children are still walked, one
        // level deeper in indent.
        if (!id.isEmpty() || text.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
