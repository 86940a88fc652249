/*
 * Drives the track picker from the mixer's load buttons over a small external storage tree:
 * one.mp3 at the top, two.MP3 two folders down, and a cover.jpg that must be left out. Helpers
 * open the picker with the mixer's own request, tap a song by name and hand the result back. The
 * tests then check what the loading deck plays.
 */
package dj.djnamemixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import dj.djnamemixer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {

    File top;
    File nested;
    ActivityController<DjMixerActivity> controller;
    DjMixerActivity mixer;

    @Before
    public void setUp() throws Exception {
        // Set before the mixer is built so that its players get a 10 s length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        File storage = Environment.getExternalStorageDirectory();
        top = new File(storage, "one.mp3");
        nested = new File(storage, "Music/Set/two.MP3");
        nested.getParentFile().mkdirs();
        top.createNewFile();
        nested.createNewFile();
        new File(storage, "Music/cover.jpg").createNewFile();
        controller = Robolectric.buildActivity(DjMixerActivity.class).setup();
        mixer = controller.get();
    }

    /** Opens the picker as the given load button does. */
    private Activity openPicker(int loadButton) {
        DjMixerActivityTest.touch(mixer, loadButton);
        // peek leaves the request queued so that returnResult can take it later.
        Intent request = shadowOf(mixer).peekNextStartedActivityForResult().intent;
        assertEquals(ListViewActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(ListViewActivity.class, request).setup().get();
    }

    /** Taps the named one of the two songs in the picker. */
    private void pick(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.lvSongs);
        // The picker lists files in the order storage returns them, so the position is found by
        // name.
        int position = list.getItemAtPosition(0).equals(name) ? 0 : 1;
        list.performItemClick(null, position, position);
    }

    private void returnResult(Activity picker) {
        Intent request = shadowOf(mixer).getNextStartedActivityForResult().intent;
        // Delivers the picker's result code and intent, which is null after backing out, to the
        // mixer's onActivityResult.
        shadowOf(mixer).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickerListsTheMp3FilesOfExternalStorage() {
        ListView list = openPicker(R.id.iv_loadA).findViewById(R.id.lvSongs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        // Sorted because the walk's order is not fixed; the upper-case extension and the nested
        // file must both be found.
        Collections.sort(names);
        assertEquals(List.of("one.mp3", "two.MP3"), names);
    }

    @Test
    public void chosenTrackPlaysOnTheDeckThatAskedAtItsVolume() {
        DjMixerActivityTest.touch(mixer, R.id.iv_playB);
        // Deck A's player is kept to prove that loading B leaves it alone.
        MediaPlayer deckA = DjMixerActivity.trackPlayers[0];
        Activity picker = openPicker(R.id.iv_loadB);
        pick(picker, "two.MP3");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        returnResult(picker);

        // Loading B must replace only deck B's player: it plays the nested path, loops, and takes
        // B's volume, 2 / 15 * 0.5, about 0.067.
        MediaPlayer deckB = DjMixerActivity.trackPlayers[1];
        assertEquals(DataSource.toDataSource(nested.getAbsolutePath()), ((ShadowMediaPlayer) shadowOf(deckB)).getDataSource());
        assertTrue(deckB.isPlaying());
        assertTrue(deckB.isLooping());
        // B's level 2 of 15 at crossfade 50.
        assertEquals(2 / 15f * 0.5f, ((ShadowMediaPlayer) shadowOf(deckB)).getLeftVolume(), 1e-4);
        assertSame(deckA, DjMixerActivity.trackPlayers[0]);
    }

    @Test
    public void aTrackThatCannotBeOpenedLeavesTheDeckPlayingItsBeat() {
        // Opening one.mp3 throws IOException, so loading it must fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(top.getAbsolutePath()), new IOException("unreadable"));
        // As on a device, the next player, the picked track's, fails a call in the wrong state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // The listener removes itself after the first player, so only that one behaves
            // strictly.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            ShadowMediaPlayer.setCreateListener(null);
        });
        DjMixerActivityTest.touch(mixer, R.id.iv_playA);
        Activity picker = openPicker(R.id.iv_loadA);
        pick(picker, "one.mp3");
        returnResult(picker);

        // The mixer reports the failure by file name, and deck A keeps playing and looping what it
        // had.
        assertEquals("Can't play one.mp3", ShadowToast.getTextOfLatestToast());
        assertTrue(DjMixerActivity.trackPlayers[0].isPlaying());
        assertTrue(DjMixerActivity.trackPlayers[0].isLooping());
    }

    @Test
    public void backingOutKeepsTheTrackAndLeavingPausesAgain() {
        DjMixerActivityTest.touch(mixer, R.id.iv_playA);
        MediaPlayer deckA = DjMixerActivity.trackPlayers[0];
        Activity picker = openPicker(R.id.iv_loadA);
        // While the picker is open, pausing the mixer leaves deck A playing.
        controller.pause();
        assertTrue(deckA.isPlaying());

        picker.onBackPressed();
        // Backing out leaves no result intent, so returning changes nothing on deck A.
        assertNull(shadowOf(picker).getResultIntent());
        returnResult(picker);
        controller.resume();
        assertSame(deckA, DjMixerActivity.trackPlayers[0]);
        assertTrue(deckA.isPlaying());
        // Once back, pausing the mixer stops deck A again.
        controller.pause();
        assertFalse(deckA.isPlaying());
    }
}
