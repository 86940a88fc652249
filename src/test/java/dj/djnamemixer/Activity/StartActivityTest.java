/*
 * Builds StartActivity and checks that each of its two buttons starts the expected screen. The
 * buttons are clicked one after the other, and each started intent is taken from the shadow's
 * queue right after its click, so the order of the two assertions matches the order of the clicks.
 */
package dj.djnamemixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import dj.djnamemixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void buttonsOpenTheMixerAndMyCreations() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        start.findViewById(R.id.start).performClick();
        assertEquals(DjMixerActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
