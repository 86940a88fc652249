/*
 * Attaches an enabled Equalizer to the audio session id passed in the intent and wires five
 * SeekBars to its bands. Each bar's progress is the band level minus the lowest allowed level, so
 * progress 0 is the minimum and the bar's max is the whole span.
 */
package dj.djnamemixer.Activity;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.SeekBar;

import dj.djnamemixer.R;

/**
 * Equalizer for one deck: one SeekBar per band of an Equalizer on the audio session that the
 * mixer passes in. The mixer opens it only when there are 5 bands.
 */
public class EqualizerView extends Activity {

    final int[] bandBarIds = {R.id.band1, R.id.band2, R.id.band3, R.id.band4, R.id.band5};
    Equalizer mEqualizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        int sessionId = getIntent().getIntExtra(DjMixerActivity.pack + "audioSessionId", 0);
        mEqualizer = new Equalizer(0, sessionId);
        mEqualizer.setEnabled(true);
        short[] range = mEqualizer.getBandLevelRange();
        final short minLevel = range[0];

        for (short band = 0; band < bandBarIds.length; band++) {
            // Copied into a final so the listener can capture this band.
            final short b = band;
            SeekBar bar = findViewById(bandBarIds[band]);
            // With a range of -1500 to 1500 mB the bar runs from 0 to 3000, and a flat band at 0
            // sits at 1500.
            bar.setMax(range[1] - minLevel);
            bar.setProgress(mEqualizer.getBandLevel(band) - minLevel);
            // The listener is set after the initial progress, so setting up the bars never writes
            // a level back.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mEqualizer.setBandLevel(b, (short) (progress + minLevel));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }
}
