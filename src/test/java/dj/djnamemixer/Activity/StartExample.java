/*
 * Launches StartActivity with a MAIN/LAUNCHER intent and prints each identified view of its
 * content tree to standard output. The output is one "name: text" line per view, depth-first in
 * layout order. The test asserts nothing, so it passes whenever the activity builds and every
 * printed id resolves to a resource name.
 */
package dj.djnamemixer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the launcher would, with Robolectric as the Android host, and prints the views
 * of its start screen. Run it with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // The host's part: every sound source plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        print(start.findViewById(android.R.id.content), start);
    }

    private void print(View view, Activity activity) {
        // Skips views without an id and the content root itself. An id that is not a resource
        // would make getResourceEntryName throw.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            // TextViews print their text. Other views print their content description, which may
            // be null and then prints as "null".
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println(activity.getResources().getResourceEntryName(view.getId()) + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
