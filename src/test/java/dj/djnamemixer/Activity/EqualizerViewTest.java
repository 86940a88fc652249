/*
 * Checks that each deck's EQ button starts the equalizer screen for that deck's audio session, and
 * that moving a bar sets the matching band level. Two shadows replace the device's effect layer.
 * DeviceEffect records the session passed at setup. DeviceEqualizer answers parameter queries with
 * 5 bands, a -1500 to 1500 mB range and flat levels.
 */
package dj.djnamemixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Parcel;
import android.widget.SeekBar;

import dj.djnamemixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerViewTest.DeviceEffect.class, EqualizerViewTest.DeviceEqualizer.class})
public class EqualizerViewTest {

    /** The host's part: an effect that keeps its audio session, which Robolectric's does not on SDK 35. */
    @Implements(AudioEffect.class)
    public static class DeviceEffect extends ShadowAudioEffect {
        /**
         * The session id the equalizer was built with, read back by the test.
         */
        int session;

        @Implementation
        protected int native_setup(Object effect, String type, String uuid, int priority, int audioSession,
                int deviceType, String deviceAddress, int[] id, Object[] desc, Parcel attribution, boolean probe) {
            // Returning SUCCESS lets the Equalizer constructor finish.
            session = audioSession;
            return AudioEffect.SUCCESS;
        }
    }

    /** The host's part: a device's equalizer, 5 flat bands with levels from -1500 to 1500 mB. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // The requested parameter id is the first native-order int; duplicate leaves the
            // caller's buffer position and byte order untouched.
            switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_NUM_BANDS:
                    // Limit 2 makes the reply a single short.
                    return Optional.of(value.putShort(0, (short) 5).limit(2));
                case Equalizer.PARAM_LEVEL_RANGE:
                    // Two shorts, min then max level, fill all 4 bytes.
                    return Optional.of(value.putShort(0, (short) -1500).putShort(2, (short) 1500));
                default: // band levels and the number of presets
                    // Two zero bytes, so every band reads a flat 0 mB and there are no presets.
                    return Optional.of(value.limit(2));
            }
        }
    }

    @Test
    public void eqButtonsOpenTheEqualizerOfTheirDeckAndBarsSetBandLevels() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        DjMixerActivity mixer = Robolectric.buildActivity(DjMixerActivity.class).setup().get();
        // Deck A plays so the test can check that the equalizer round trips leave it untouched.
        DjMixerActivityTest.touch(mixer, R.id.iv_playA);
        MediaPlayer deckA = DjMixerActivity.trackPlayers[0];
        int[] sessions = {deckA.getAudioSessionId(), DjMixerActivity.trackPlayers[1].getAudioSessionId()};
        assertNotEquals(sessions[0], sessions[1]);

        int[] buttons = {R.id.btn_eqA, R.id.btn_eqB};
        for (int deck = 0; deck < 2; deck++) {
            mixer.findViewById(buttons[deck]).performClick();
            // getNext consumes the request, so the next loop pass sees deck B's.
            Intent request = shadowOf(mixer).getNextStartedActivityForResult().intent;
            EqualizerView eq = Robolectric.buildActivity(EqualizerView.class, request).setup().get();
            assertEquals(sessions[deck], ((DeviceEqualizer) Shadow.extract(eq.mEqualizer)).session);
            assertTrue(eq.mEqualizer.getEnabled());

            SeekBar bar = eq.findViewById(R.id.band3);
            // The span is 1500 - (-1500) = 3000, and a flat band at 0 sits at progress 1500.
            // Progress 500 maps to 500 - 1500 = -1000 mB, on band index 2 only.
            assertEquals(3000, bar.getMax());
            assertEquals(1500, bar.getProgress());
            bar.setProgress(500);
            assertEquals(-1000, eq.mEqualizer.getBandLevel((short) 2));
            assertEquals(0, eq.mEqualizer.getBandLevel((short) 1));

            eq.onBackPressed();
            assertTrue(eq.isFinishing());
            assertNull(shadowOf(eq).getResultIntent());
            // Hands the screen's result back to the mixer as the platform would on return.
            shadowOf(mixer).receiveResult(request, shadowOf(eq).getResultCode(), null);
        }
        assertSame(deckA, DjMixerActivity.trackPlayers[0]);
        assertTrue(deckA.isPlaying());
    }
}
