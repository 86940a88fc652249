/*
 * Robolectric tests that drive the mixer screen through its views and then check the players,
 * sound pools, recorder and timer it exposes. Every data source reports a 10 s length so that
 * decks and loops can play. Tests advance the main looper's clock by hand so that positions move
 * and the timer ticks. Players are read from the static arrays on DjMixerActivity, and sound pools
 * and the recorder from the instance.
 */
package dj.djnamemixer.Activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import dj.djnamemixer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DjMixerActivityTest {

    /** The device's recorder: prepare opens the output file, and stop fails before any audio came in. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder {
        /**
         * -1 matches no clock reading, so a stop without a start never fails.
         */
        long startedAt = -1;

        @Implementation
        protected void start() {
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            // The clock only moves when a test idles the looper, so a start followed by a stop
            // with no idling counts as no audio.
            if (SystemClock.uptimeMillis() == startedAt) {
                throw new RuntimeException("stop failed.");
            }
        }
    }

    ActivityController<DjMixerActivity> controller;
    DjMixerActivity mixer;

    @Before
    public void setUp() {
        // Set before the activity is built so that the players created in setup get a 10000 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = Robolectric.buildActivity(DjMixerActivity.class).setup();
        mixer = controller.get();
    }

    static void touch(DjMixerActivity mixer, int id) {
        // Only a down event is sent, so the controls driven this way must act on touch down rather
        // than on a click.
        mixer.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Lets the players finish their seeks.
        ShadowLooper.idleMainLooper();
    }

    private int icon(int id) {
        // Compares icons by the resource each drawable was loaded from.
        return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static float volume(MediaPlayer player) {
        // The left channel level that the shadow recorded from the last setVolume call.
        return ((ShadowMediaPlayer) shadowOf(player)).getLeftVolume();
    }

    @Test
    public void playPausesAndStopRewinds() {
        MediaPlayer deckA = DjMixerActivity.trackPlayers[0];
        touch(mixer, R.id.iv_playA);
        assertTrue(deckA.isPlaying());
        assertEquals(R.drawable.s_pause, icon(R.id.iv_playA));
        assertSame(mixer.rotateAnimA, mixer.recordDiscA.getAnimation());

        // Idling 500 ms advances the player, so the pause has a non-zero position to keep.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        touch(mixer, R.id.iv_playA);
        assertFalse(deckA.isPlaying());
        assertEquals(R.drawable.pl, icon(R.id.iv_playA));
        int pausedAt = deckA.getCurrentPosition();
        assertTrue(pausedAt > 0);

        // A third touch resumes, so the position never drops below the paused one.
        touch(mixer, R.id.iv_playA);
        assertTrue(deckA.getCurrentPosition() >= pausedAt);
        touch(mixer, R.id.iv_stopA);
        assertFalse(deckA.isPlaying());
        assertEquals(0, deckA.getCurrentPosition());
        assertEquals(R.drawable.pl, icon(R.id.iv_playA));
        assertFalse(DjMixerActivity.trackPlayers[1].isPlaying());
    }

    @Test
    public void loopButtonTogglesItsLoopAndRewinds() {
        // Loop buttons are numbered from 1, so iv_loop3 drives index 2.
        MediaPlayer loop = DjMixerActivity.loopPlayers[2];
        touch(mixer, R.id.iv_loop3);
        assertTrue(loop.isPlaying());
        assertEquals(R.drawable.btn_loop_on, icon(R.id.iv_loop3));
        assertFalse(DjMixerActivity.loopPlayers[0].isPlaying());

        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        // The second touch turns the loop off and rewinds it rather than only pausing.
        touch(mixer, R.id.iv_loop3);
        assertFalse(loop.isPlaying());
        assertEquals(0, loop.getCurrentPosition());
        assertEquals(R.drawable.btn_loop_off, icon(R.id.iv_loop3));
    }

    @Test
    public void fxArrowsWrapAndFxPlaysTheChosenEffectAtThePitchRate() {
        Button fx = mixer.findViewById(R.id.btn_fx);
        // The effect number wraps both ways: left from the first gives 14, and two rights from 14
        // pass 1 to reach 2.
        touch(mixer, R.id.iv_fx_left);
        assertEquals("FX 14", fx.getText().toString());
        touch(mixer, R.id.iv_fx_right);
        touch(mixer, R.id.iv_fx_right);
        assertEquals("FX 2", fx.getText().toString());

        ((SeekBar) mixer.findViewById(R.id.sb_pitch_fx)).setProgress(75);
        // Pitch progress 75 must reach the sound pool as playback rate 1.51, and only the effect
        // shown on the button plays.
        touch(mixer, R.id.btn_fx);
        assertEquals(1.51f, shadowOf(mixer.soundPool).getResourcePlaybacks(R.raw.fx2).get(0).rate, 1e-4);
        assertFalse(shadowOf(mixer.soundPool).wasResourcePlayed(R.raw.fx14));
    }

    @Test
    public void recordScratchesOnlyWhileItsDeckPlays() {
        // Deck A is stopped, so this touch must play no scratch.
        touch(mixer, R.id.iv_record1);
        assertFalse(shadowOf(mixer.scratchPoolA).wasResourcePlayed(R.raw.scratch3));
        touch(mixer, R.id.iv_playA);
        touch(mixer, R.id.iv_record1);
        assertTrue(shadowOf(mixer.scratchPoolA).wasResourcePlayed(R.raw.scratch3));
        // Deck B was never started, so its record stays silent even though deck A plays.
        touch(mixer, R.id.iv_record2);
        assertFalse(shadowOf(mixer.scratchPoolB).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void syncRestartsEveryPlayingPlayerFromTheStart() {
        touch(mixer, R.id.iv_playA);
        touch(mixer, R.id.iv_loop1);
        // 700 ms of playback moves both players off 0, so the restart can be seen.
        ShadowLooper.idleMainLooper(700, MILLISECONDS);
        touch(mixer, R.id.btn_sync);
        for (MediaPlayer player : new MediaPlayer[]{DjMixerActivity.trackPlayers[0], DjMixerActivity.loopPlayers[0]}) {
            assertTrue(player.isPlaying());
            assertEquals(0, player.getCurrentPosition());
        }
        assertFalse(DjMixerActivity.trackPlayers[1].isPlaying());
    }

    @Test
    public void crossfaderAndLevelsSetEachDecksVolume() {
        // Defaults: crossfade 50, A level 12 and B level 2 of 15.
        assertEquals(0.4f, volume(DjMixerActivity.trackPlayers[0]), 1e-4);
        assertEquals(2 / 15f * 0.5f, volume(DjMixerActivity.trackPlayers[1]), 1e-4);

        touch(mixer, R.id.iv_playB);
        ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).setProgress(80);
        ((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).setProgress(15);
        // At crossfade 80, A keeps 12 / 15 of 0.2, which is 0.16, and B at full level gets 0.8.
        assertEquals(0.8f * 0.2f, volume(DjMixerActivity.trackPlayers[0]), 1e-4);
        assertEquals(0.8f, volume(DjMixerActivity.trackPlayers[1]), 1e-4);
        // Deck B was started first to show that moving the faders doesn't stop playback.
        assertTrue(DjMixerActivity.trackPlayers[1].isPlaying());

        ((SeekBar) mixer.findViewById(R.id.sb_levelA_volume)).setProgress(0);
        assertEquals(0f, volume(DjMixerActivity.trackPlayers[0]), 1e-4);
    }

    @Test
    public void recordStartsTheTimerAndStopKeepsTheFile() throws Exception {
        mixer.findViewById(R.id.start).performClick();
        MediaRecorder recorder = mixer.mRecorder;
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        File output = new File(shadowRecorder.getOutputPath());
        assertEquals("DJ Name Mixer", output.getParentFile().getName());
        assertTrue(output.getName().endsWith(".mp3"));
        assertTrue(output.getParentFile().isDirectory());
        // A second start while recording keeps the same recorder.
        mixer.findViewById(R.id.start).performClick();
        assertSame(recorder, mixer.mRecorder);

        ShadowLooper.idleMainLooper(1250, MILLISECONDS);
        // The timer shows m:ss.tenths, so 1250 ms reads 0:01.2.
        assertEquals("0:01.2", ((TextView) mixer.findViewById(R.id.timer)).getText().toString());

        // The shadow recorder writes nothing, so the file is made here to check that stop keeps
        // it.
        assertTrue(output.createNewFile());
        mixer.findViewById(R.id.stop).performClick();
        assertNull(mixer.mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowRecorder.getState());
        assertTrue(output.exists());
        // Another second of idling leaves the label unchanged, so stop also ends the ticks.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals("0:01.2", ((TextView) mixer.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aRecordingThatCannotBeWrittenOrHoldsNoAudioIsNotKept() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer");
        // A plain file where the folder should be stops the mixer from making the directory, so
        // start must fail with a toast and leave no recorder.
        assertTrue(folder.createNewFile());
        mixer.findViewById(R.id.start).performClick();
        assertNull(mixer.mRecorder);
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
        // Stop with no recorder must not throw.
        mixer.findViewById(R.id.stop).performClick();

        assertTrue(folder.delete());
        // Once the folder can be made again, start creates the output file. Stopping at once, with
        // no time passed, makes DeviceRecorder throw, and the mixer must then drop the recorder
        // and delete the empty file.
        mixer.findViewById(R.id.start).performClick();
        assertTrue(mixer.mOutputFile.exists());
        mixer.findViewById(R.id.stop).performClick();
        assertNull(mixer.mRecorder);
        assertFalse(mixer.mOutputFile.exists());
    }

    @Test
    public void closingTheMixerWhileRecordingStopsTheRecorderAndItsTimer() {
        mixer.findViewById(R.id.start).performClick();
        ShadowMediaRecorder recorder = shadowOf(mixer.mRecorder);
        // Tearing down mid-recording must release the recorder and remove the tick runnable from
        // the handler.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(mixer.mHandler.hasCallbacks(mixer.mTickExecutor));
    }

    @Test
    public void leavingPausesWhatPlaysAndComingBackResumesOnlyThat() {
        touch(mixer, R.id.iv_playB);
        touch(mixer, R.id.iv_loop6);
        // Pausing the screen stops deck B and loop 6; resuming restarts exactly those and leaves
        // deck A and loop 1 stopped.
        controller.pause();
        assertFalse(DjMixerActivity.trackPlayers[1].isPlaying());
        assertFalse(DjMixerActivity.loopPlayers[5].isPlaying());

        controller.resume();
        assertTrue(DjMixerActivity.trackPlayers[1].isPlaying());
        assertTrue(DjMixerActivity.loopPlayers[5].isPlaying());
        assertFalse(DjMixerActivity.trackPlayers[0].isPlaying());
        assertFalse(DjMixerActivity.loopPlayers[0].isPlaying());
    }

    @Test
    public void backClosesTheScreen() {
        mixer.onBackPressed();
        assertTrue(mixer.isFinishing());
    }
}
