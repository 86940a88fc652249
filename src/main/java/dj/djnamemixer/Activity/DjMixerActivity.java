/*
 * Runs a two-deck DJ mixer screen. Deck A and deck B each have a looping track player. There are
 * six looping sample players toggled by tap, one SoundPool for the selected effect sample, and one
 * SoundPool per record disc for scratches. Touches go through onTouch and seek bar moves go
 * through onProgressChanged, and both land in helpers that change the shared static player arrays.
 * Deck volume combines the deck's level bar with the crossfade bar. init must run before any
 * handler, because every handler dereferences the players it creates. onPause and onResume pause
 * and restart what was playing, except while a picker or equalizer launch has set
 * launchingActivity. A start/stop pair records the microphone to an MPEG-4 file, and a 100 ms
 * timer shows the elapsed time.
 */
package dj.djnamemixer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dj.djnamemixer.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DjMixerActivity extends Activity implements SoundPool.OnLoadCompleteListener,
    android.view.View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
    DialogInterface.OnClickListener {

    private static final String TAG = "DJ Mix InApp";

    /**
     * soundPool plays the chosen effect, while scratchPoolA and scratchPoolB each hold one scratch
     * sample for one disc. Each pool is built with a maximum of one stream, so a new play on a
     * pool takes the place of that pool's earlier stream.
     */
    SoundPool soundPool;
    SoundPool scratchPoolA;
    SoundPool scratchPoolB;

    /**
     * fxSoundId is the sample id of the loaded effect. fxStreamId is the stream id returned by the
     * last effect play; the pitch bar and the effect arrows pass it to setRate.
     */
    int fxSoundId;
    int fxStreamId;
    int scratchId3;
    int scratchId4;

    MediaPlayer effectPlayer;

    /**
     * Index r lines up with loopResIds, loopViews and loopViewIds. These arrays are static, so
     * they are shared by every instance of the activity and outlive it until releaseMP nulls them.
     * loopPausedOnPause marks the loops that onPause paused, so onResume restarts only those.
     */
    static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    static boolean[] loopPausedOnPause = new boolean[6];
    private final String LOG_TAG = "myLogs";
    /**
     * Index 0 is deck A and index 1 is deck B throughout, including in the volume formulas and the
     * scratch cases. trackPausedOnPause plays the same role as loopPausedOnPause.
     */
    static MediaPlayer[] trackPlayers = new MediaPlayer[2];
    static boolean[] trackPausedOnPause = new boolean[2];

    Animation rotateAnimA;
    Animation rotateAnimB;

    SeekBar crossfadeBar;
    SeekBar pitchBar;
    SeekBar levelBarA;
    SeekBar levelBarB;

    ImageView fxLeftButton;
    ImageView fxRightButton;
    ImageView loadButtonA;
    ImageView loadButtonB;
    ImageView playButtonA;
    ImageView playButtonB;
    ImageView stopButtonA;
    ImageView stopButtonB;

    ImageView recordDiscA;
    ImageView recordDiscB;

    Button fxButton;
    ImageView syncButton;
    ImageView start;
    ImageView stop;

    public static String pack;
    AudioManager audioManager;
    /**
     * maxVolume is the music stream's maximum index and also the range of both level bars.
     * volumeSteps is twice that plus one, so a maximum of 15 gives 31.
     */
    int maxVolume;
    int volumeSteps;
    int numberOfBands;
    private Equalizer mEqualizer;
    private String url;

    /**
     * The order of loopResIds must match loopViewIds, because onTouch toggles loopPlayers[i] for
     * the view with loopViewIds[i].
     */
    final int[] loopResIds = {R.raw.loop10, R.raw.loop11, R.raw.loop12,
            R.raw.loop7, R.raw.loop8, R.raw.loop9};

    String[] musicNames;
    String[] fxNames;

    LinearLayout backLayout;
    /**
     * Ring of the last 100 recorder peak amplitudes, written by tick. amplitudeIndex is the next
     * slot to write.
     */
    private int[] amplitudes = new int[100];
    private int amplitudeIndex;
    ImageView[] trackImages = new ImageView[2];
    DialogInterface.OnClickListener exitDialogListener = new ExitDialogListener(this);
    Runnable noOpRunnable = new NoOpRunnable(this);

    /**
     * recordBeatIds holds the bundled beat for each deck. It is what init loads, what loadMusic
     * chooses from, and what a deck falls back to when a picked file can't be prepared.
     */
    int[] recordBeatIds = {R.raw.record1_beat, R.raw.record2_beat};
    final int[] recordDrawableIds = {R.drawable.record1, R.drawable.record2};
    ImageView[] recordViews = new ImageView[2];
    final int[] recordViewIds = {R.id.iv_record1, R.id.iv_record2};

    /**
     * fxIndex selects both the name shown from fxNames and the sample from fxResIds. Both arrays
     * are indexed with the same value, so fxNames, which comes from a resource, must not hold more
     * than the 14 entries in fxResIds.
     */
    int fxIndex = 0;
    /**
     * Chosen beat index per deck in the loadMusic dialog; it indexes recordBeatIds.
     */
    int[] musicIndex = new int[2];
    final int[] fxResIds = {R.raw.fx1, R.raw.fx2, R.raw.fx3, R.raw.fx4,
            R.raw.fx5, R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9,
            R.raw.fx10, R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14, };

    /**
     * launchingActivity is true while another activity opened from here (the picker or the
     * equalizer) is in front. onPause then leaves playback running, and onActivityResult clears
     * the flag.
     */
    boolean launchingActivity = false;
    public Dialog dialog;
    
    
    Handler handler = new Handler();

    /**
     * The no-title feature has to be requested before setContentView. init in turn needs the
     * inflated layout, because it looks up views by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dj_mixer);
		
        init();
        
    }
    

    /**
     * loadTarget is the deck that the next picker result replaces; loadSD sets it. active and
     * ready are plain flags.
     */
    int loadTarget = 0;
    boolean active = true;
    boolean ready = true;

    ImageView[] loopViews = new ImageView[6];
    final int[] loopViewIds = new int[] { R.id.iv_loop1, R.id.iv_loop2,
            R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6 };

    
	
	/**
	 * The order of steps matters. Players left in the static arrays by an earlier instance are
	 * released first. The players are then created, because the Equalizer query and
	 * setCurrentVolume both read them. The views are looked up, and the bars get their ranges and
	 * positions before their listener is attached, so the initial setProgress calls fire no
	 * callback.
	 */
	public void init() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        releaseMP();
        
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        scratchPoolA = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPoolA.setOnLoadCompleteListener(this);
        scratchPoolB = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPoolB.setOnLoadCompleteListener(this);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        // Loads fx1 so that the effect loaded at start matches fxIndex 0. SoundPool.load is
        // asynchronous; a play only sounds once loading has finished.
        fxSoundId = soundPool.load(this, R.raw.fx1, 1);
        scratchId3 = scratchPoolA.load(this, R.raw.scratch3, 1);
        scratchId4 = scratchPoolB.load(this, R.raw.scratch4, 1);
        rotateAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        effectPlayer = MediaPlayer.create(this, fxResIds[0]);
        fxNames = getResources().getStringArray(R.array.fx_array);
        musicNames = getResources().getStringArray(R.array.music_array);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, a stream maximum of 15 gives 31 steps.
        volumeSteps = maxVolume * 2 + 1;

        // The pause flags are static, so they are reset in case an earlier instance left them set.
        Arrays.fill(loopPausedOnPause, false);
        for (int i = 0; i < trackPlayers.length; i++) {
            trackPlayers[i] = MediaPlayer.create(this, recordBeatIds[i]);
            trackPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            trackPlayers[i].setLooping(true);
        }

        for (int r = 0; r < loopPlayers.length; r++) {
            loopPlayers[r] = MediaPlayer.create(this, loopResIds[r]);
            loopPlayers[r].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[r].setLooping(true);
        }

        // The Equalizer is attached to deck A's session at priority 0 only to read the band count.
        // The EQ buttons are hidden unless there are exactly five bands.
        mEqualizer = new Equalizer(0, trackPlayers[0].getAudioSessionId());
        numberOfBands = mEqualizer.getNumberOfBands();
        Log.d(LOG_TAG, "mn " + numberOfBands);
        if (numberOfBands != 5) {
            ImageView eqB = findViewById(R.id.btn_eqB);
            ImageView eqA = findViewById(R.id.btn_eqA);
            eqA.setVisibility(View.INVISIBLE);
            eqB.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < loopViews.length; i++) {
            loopViews[i] = findViewById(loopViewIds[i]);
            loopViews[i].setOnTouchListener(this);
        }

        fxLeftButton = findViewById(R.id.iv_fx_left);
        fxRightButton = findViewById(R.id.iv_fx_right);
        loadButtonA = findViewById(R.id.iv_loadA);
        loadButtonB = findViewById(R.id.iv_loadB);
        playButtonA = findViewById(R.id.iv_playA);
        playButtonB = findViewById(R.id.iv_playB);
        stopButtonA = findViewById(R.id.iv_stopA);
        stopButtonB = findViewById(R.id.iv_stopB);
        recordDiscA = findViewById(R.id.iv_record1);
        recordDiscB = findViewById(R.id.iv_record2);
        fxButton = findViewById(R.id.btn_fx);
        syncButton = findViewById(R.id.btn_sync);
        mTimerTextView = findViewById(R.id.timer);
        start = findViewById(R.id.start);
        stop = findViewById(R.id.stop);


        fxLeftButton.setOnTouchListener(this);
        fxRightButton.setOnTouchListener(this);
        loadButtonA.setOnTouchListener(this);
        loadButtonB.setOnTouchListener(this);
        playButtonA.setOnTouchListener(this);
        playButtonB.setOnTouchListener(this);
        
        stopButtonA.setOnTouchListener(this);
        stopButtonB.setOnTouchListener(this);
        recordDiscA.setOnTouchListener(this);
        recordDiscB.setOnTouchListener(this);
        fxButton.setOnTouchListener(this);
        syncButton.setOnTouchListener(this);
        
        // Starts a microphone recording. The recorder is configured in the order MediaRecorder
        // requires: source, output format, encoder, then output file, then prepare and start.
        start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap while recording leaves the running recording alone.
				if (mRecorder != null) {
					return;
				}
		                mRecorder = new MediaRecorder();
		                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		                
		                // HE_AAC became an encoder option at API level 16, so that level and above
		                // use it at 48 kbps, and older devices use plain AAC at 64 kbps.
		                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
		                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
		                    mRecorder.setAudioEncodingBitRate(48000);
		                } else {
		                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		                    mRecorder.setAudioEncodingBitRate(64000);
		                }               
		                mRecorder.setAudioSamplingRate(16000);
		                
		                
				// The file name carries a timestamp. mkdirs creates the folder on first use,
				// before the recorder opens the path.
				mOutputFile = getOutputFile();
        			mOutputFile.getParentFile().mkdirs();
		                mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
         		 
				 try {
            				if (mRecorder != null) {
                				mRecorder.prepare();
						mRecorder.start();
						// The first timer tick comes after 100 ms. mTickExecutor then reposts
						// itself until stopRecording removes it.
						mHandler.postDelayed(mTickExecutor, 100);
            				}
            
             				// mStartTime is the base that tick subtracts from elapsedRealtime for
             				// the display.
             				mStartTime = SystemClock.elapsedRealtime();
						Toast.makeText(DjMixerActivity.this, "Start Recording... ",
						Toast.LENGTH_SHORT).show();
                
				
				} catch (IOException e) {
						// On a prepare failure the recorder is released and nulled, so the next
						// tap on start builds a fresh one.
						Log.e("DJ Name Mixer", "prepare() failed " + e.getMessage());
						mRecorder.release();
						mRecorder = null;
						Toast.makeText(DjMixerActivity.this, "Recording failed",
						Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// The stop button always asks to keep the file, and stopRecording decides whether it
		// survives.
		stop.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View v) {
		    	stopRecording(true);
		    }
		});
        

        crossfadeBar = findViewById(R.id.sb_AB_volume);
        levelBarA = findViewById(R.id.sb_levelA_volume);
        levelBarB = findViewById(R.id.sb_levelB_volume);
        pitchBar = findViewById(R.id.sb_pitch_fx);

        // Level bars run from 0 to maxVolume, and the crossfade runs from 0 to 100 and starts
        // centered. With a maximum of 15, deck A starts at (int) 12.75 = 12 and deck B at (int)
        // 2.25 = 2.
        levelBarA.setMax(maxVolume);
        levelBarB.setMax(maxVolume);
        crossfadeBar.setMax(100);
        crossfadeBar.setProgress(50);
        levelBarA.setProgress((int) (.85f * maxVolume));
        levelBarB.setProgress((int) (.15f * maxVolume));
        crossfadeBar.setOnSeekBarChangeListener(this);
        levelBarA.setOnSeekBarChangeListener(this);
        levelBarB.setOnSeekBarChangeListener(this);
        pitchBar.setOnSeekBarChangeListener(this);
        // Applies the starting mix. With a maximum of 15 and crossfade 50, deck A gets 12/15 × 0.5
        // = 0.4 and deck B gets 2/15 × 0.5 ≈ 0.067.
        setCurrentVolume(0);
        setCurrentVolume(1);
        
     
        Arrays.fill(trackPausedOnPause, false);
        backLayout = findViewById(R.id.back_layout);
        for (int i =0; i<recordViews.length; i++) {
            recordViews[i] = findViewById(recordViewIds[i]);
        }

    }

	


    @Override
    public void onPause() {
        // Pauses only the players that are actually playing, and records which ones, so onResume
        // restarts exactly those. While launchingActivity is set, nothing is paused.
        for (int i = 0; i < trackPlayers.length; i++) {
            if (!launchingActivity && trackPlayers[i].isPlaying()) {
                trackPlayers[i].pause();
                trackPausedOnPause[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (!launchingActivity && loopPlayers[i].isPlaying()) {
                loopPlayers[i].pause();
                loopPausedOnPause[i] = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts noOpRunnable to run after 2000 ms. Its run method has an empty body.
        handler.postDelayed(noOpRunnable, 2000);
        // Restarts the players that onPause paused and clears each flag, so a later resume doesn't
        // start them again.
        for (int i = 0; i < trackPlayers.length; i++) {
            if (trackPausedOnPause[i]) {
                trackPlayers[i].start();
                trackPausedOnPause[i] = false;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPausedOnPause[i]) {
                loopPlayers[i].start();
                loopPausedOnPause[i] = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A recording still running is stopped and kept, which also ends its timer.
        if (mRecorder != null) {
            stopRecording(true);
        }
        // Players go first, then the three SoundPools and the Equalizer created in init.
        releaseMP();
        soundPool.release();
        scratchPoolA.release();
        scratchPoolB.release();
        mEqualizer.release();
        super.onDestroy();
    }

    /**
     * Releases the six loop players and nulls each slot. A failure on one is logged and the loop
     * continues with the rest.
     */
    private void releaseMPLoops() {
        for (int r = 0; r < loopPlayers.length; r++) {
            if (loopPlayers[r] != null) {
                try {
                    loopPlayers[r].release();
                    loopPlayers[r] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The null checks let this run in init, when the static arrays may be empty, or after an
     * earlier release. Nulling each slot keeps a player from being released twice.
     */
    private void releaseMP() {
        for (int i = 0; i < trackPlayers.length; i++) {
            if (trackPlayers[i] != null) {
                try {
                    trackPlayers[i].release();
                    trackPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (effectPlayer != null) {
            try {
                effectPlayer.release();
                effectPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int r = 0; r < loopPlayers.length; r++) {
            if (loopPlayers[r] != null) {
                try {
                    loopPlayers[r].release();
                    loopPlayers[r] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The request code is not checked, so both picker and equalizer results land here. A null
     * intent only clears launchingActivity. Otherwise the "url" extra replaces the player of deck
     * loadTarget, and the deck keeps its play state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent resultData) {
        if (resultData == null) {
            launchingActivity = false;
            return;
        }
        launchingActivity = false;
        url = resultData.getStringExtra("url");
        
        // The play state is read before the release, because a released player can't be queried.
        boolean playing = trackPlayers[loadTarget].isPlaying();
        MPrelease(trackPlayers[loadTarget]);
        trackPlayers[loadTarget] = new MediaPlayer();

        // setDataSource failures are only logged. The player then stays idle, prepare throws
        // IllegalStateException, and the fallback below takes over.
        try {
			trackPlayers[loadTarget].setDataSource(url);
        } catch (IllegalArgumentException e) {
				e.printStackTrace();
        } catch (SecurityException e) {
				e.printStackTrace();
        } catch (IllegalStateException e) {
				e.printStackTrace();
        } catch (IOException e) {
				e.printStackTrace();
        }

  
        trackPlayers[loadTarget].setAudioStreamType(AudioManager.STREAM_MUSIC);
        boolean prepared = false;
        try {
        trackPlayers[loadTarget].prepare();
        prepared = true;
        } catch (IllegalStateException e) {
			e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
         }
        if (!prepared) {
            // The picked file can't be played, so the deck goes back to its own beat.
            Toast.makeText(this, "Can't play " + new File(url).getName(), Toast.LENGTH_SHORT).show();
            trackPlayers[loadTarget].release();
            trackPlayers[loadTarget] = MediaPlayer.create(this, recordBeatIds[loadTarget]);
        }

        // The new player starts at full volume and without looping, so both settings are applied
        // again from the bars.
        trackPlayers[loadTarget].setLooping(true);
        setCurrentVolume(loadTarget);

        if (playing) {
            trackPlayers[loadTarget].start();
        }
    }

  
    /**
     * Turns looping off, then stops and releases the player. Any exception is logged, so a player
     * in a bad state doesn't throw into the caller. A null argument does nothing.
     */
    private void MPrelease(MediaPlayer mp) {
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.setLooping(false);
                }
                mp.stop();
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void onStartTrackingTouch(SeekBar seekBar) {
		
    }

	public void onStopTrackingTouch(SeekBar seekBar) {
	                
    }

    public void onClick(DialogInterface dialog, int which) {

    }

	

	
    /**
     * Acts only on ACTION_DOWN, so each press counts once. Returning false leaves the event
     * unconsumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The touched loop button toggles its player. A playing loop is paused and rewound to
            // 0, so the next tap starts it from the top; otherwise it starts. The icon follows the
            // state.
            for (int i = 0; i < loopViews.length; i++) {
                if (v.getId() == loopViewIds[i]) {
                    if (loopPlayers[i].isPlaying()){
                        loopViews[i].setImageResource(R.drawable.btn_loop_off);
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                        }
                    } else {
                        loopViews[i].setImageResource(R.drawable.btn_loop_on);
                        if (!loopPlayers[i].isPlaying()) {
                            loopPlayers[i].start();
                        }
                    }
                }
            }

            switch (v.getId()) {
            case R.id.iv_loadA:
                loadSD(0);
                break;
            case R.id.iv_loadB:
                loadSD(1);
                break;
            case R.id.iv_playA:
                play(R.id.iv_playA, 0);
                break;
            case R.id.iv_playB:
                play(R.id.iv_playB, 1);
                break;

            case R.id.iv_stopA:
                stop(R.id.iv_playA, 0);
                break;

            case R.id.iv_stopB:
                stop(R.id.iv_playB, 1);
                break;
            case R.id.btn_fx:
                // The rate is 0.01 + progress × 2 / 100, so progress 50 gives 1.01. The returned
                // stream id is kept for later setRate calls.
                fxStreamId = soundPool.play(fxSoundId, 1, 1, 0, 0,
                        .01f + pitchBar.getProgress() * 2 / 100f);
                break;

            // A disc touch plays the scratch only while that deck's track is playing.
            case R.id.iv_record1:
                if (trackPlayers[0].isPlaying()) {
                    scratchPoolA.play(scratchId3, 1, 1, 0, 0, 1);
                }
                break;

            case R.id.iv_record2:
                if (trackPlayers[1].isPlaying()) {
                  scratchPoolB.play(scratchId4, 1, 1, 0, 0, 1);
                }
                break;

            // The left arrow wraps from the first effect to the last; with 14 names, index 0
            // becomes 13.
            case R.id.iv_fx_left: {
                if (fxIndex > 0) {
                    fxIndex = fxIndex - 1;
                } else {
                    fxIndex = fxNames.length - 1;
                }
                fxButton.setText(fxNames[fxIndex]);
                float rate = pitchBar.getProgress() * 2 / 100f;
                // The previous sample is unloaded and the new one loaded each time the selection
                // changes. fxSoundId always refers to the latest load.
                soundPool.unload(fxSoundId);
                fxSoundId = soundPool.load(this, fxResIds[fxIndex], 1);
                soundPool.setRate(fxStreamId, rate);
            }
                break;
            // The right arrow wraps from the last effect back to index 0.
            case R.id.iv_fx_right: {
                if (fxIndex < fxNames.length - 1) {
                    fxIndex = fxIndex + 1;
                } else {
                    fxIndex = 0;
                }
                fxButton.setText(fxNames[fxIndex]);

                float rate = pitchBar.getProgress() * 2 / 100f;
                soundPool.unload(fxSoundId);
                fxSoundId = soundPool.load(this, fxResIds[fxIndex], 1);
                soundPool.setRate(fxStreamId, rate);
            }
                break;
            case R.id.btn_sync:
                sync();

                break;
            default:
            }

        }

        return false;
    }

	
	

	/**
	 * Pauses and rewinds every playing track and loop. It then restarts the loops, then the
	 * tracks, so all of them begin again from position 0 almost together. Players that weren't
	 * playing are left untouched. stoppedTracks starts all false, like any new Java boolean array.
	 */
	private void sync() {
        boolean[] stoppedTracks = new boolean[2];
        boolean[] stoppedLoops = new boolean[6];
        Arrays.fill(stoppedLoops, false);

        for (int i = 0; i < trackPlayers.length; i++) {
            if (trackPlayers[i].isPlaying()) {
                trackPlayers[i].pause();
                trackPlayers[i].seekTo(0);
                stoppedTracks[i] = true;
            }
        }

        for (int r = 0; r < loopPlayers.length; r++) {
            if (loopPlayers[r].isPlaying()) {
                loopPlayers[r].pause();
                loopPlayers[r].seekTo(0);
                stoppedLoops[r] = true;
            }
        }

        for (int r = 0; r < loopPlayers.length; r++) {
            if (stoppedLoops[r]) {
                loopPlayers[r].start();
            }
        }

        for (int r = 0; r < trackPlayers.length; r++) {
            if (stoppedTracks[r]) {
                trackPlayers[r].start();
            }
        }
    }

    /**
     * Stops a deck by pausing and seeking to 0 instead of calling MediaPlayer.stop, which would
     * require another prepare before start. It does nothing unless the deck is playing, so a
     * paused deck keeps its position. The play icon is reset and the disc rotation cancelled.
     */
    private void stop(int play, int i) {
        final ImageView playBtn = findViewById(play);
        if(trackPlayers[i].isPlaying()){
            trackPlayers[i].pause();
            trackPlayers[i].seekTo(0);
            playBtn.setImageResource(R.drawable.pl);
            if (i == 0) {
                rotateAnimA.cancel();
            } else if (i == 1) {
                rotateAnimB.cancel();
            }
        }
    }

    /**
     * Toggles a deck. Pausing keeps the position, and starting spins that deck's disc. The icon
     * shows the action that the next tap will perform.
     */
    private void play(int play, int i) {
        final ImageView playBtn = findViewById(play);
        if(trackPlayers[i].isPlaying()){
           trackPlayers[i].pause();
           playBtn.setImageResource(R.drawable.pl);
            if (i == 0) {
                rotateAnimA.cancel();
            } else if (i == 1) {
                rotateAnimB.cancel();
            }
        } else {
            trackPlayers[i].start();
            playBtn.setImageResource(R.drawable.s_pause);
            if (i == 0) {
                recordDiscA.startAnimation(rotateAnimA);
            } else if (i == 1) {
                recordDiscB.startAnimation(rotateAnimB);
            }

        }

    }

    /**
     * launchingActivity is set before the picker opens, so the onPause it triggers leaves playback
     * running. The result arrives in onActivityResult, which reads loadTarget to know which deck
     * to replace.
     */
    private void loadSD(int i) {
        launchingActivity = true;
        Intent intent = new Intent(this, ListViewActivity.class);
        startActivityForResult(intent, 1);
        loadTarget = i;

    }

    /**
     * Builds a dialog with a single-choice list of musicNames that starts at the deck's current
     * musicIndex. OK swaps that deck's player for the chosen bundled beat, keeping loop, volume
     * and play state. Back only cancels the dialog.
     */
    private void loadMusic(int index, final int i) {
        AlertDialog.Builder musicBuilder = new AlertDialog.Builder(this);
        musicBuilder.setTitle(R.string.music).setCancelable(false)
                .setNeutralButton(R.string.back, new CancelClickListener(this))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    DjMixerActivity activity;

                    public void onClick(DialogInterface dialog, int which) {
                        boolean play = trackPlayers[i].isPlaying();
                        trackPlayers[i].release();
                        trackPlayers[i] = MediaPlayer.create(activity,
                                activity.recordBeatIds[activity.musicIndex[i]]);
                        trackPlayers[i].setLooping(true);
                        activity.setCurrentVolume(i);
                        if (play) {
                            trackPlayers[i].start();
                        }
                        dialog.cancel();
                    }
                })
                .setSingleChoiceItems(musicNames, musicIndex[i],
                        new DialogInterface.OnClickListener() {
                            DjMixerActivity activity;

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (i == 0) {
                                    activity.musicIndex[i] = which;
                                } else {
                                    // Deck B's choice is offset by half the beat list. With two
                                    // beats that offset is 1, so choice 0 maps to
                                    // recordBeatIds[1].
                                    activity.musicIndex[i] = (activity.recordBeatIds.length / 2)
                                            + which;
                                }
                            }
                        });
        musicBuilder.show();

    }

    /**
     * Dialog listener for the Back button. It cancels the dialog whatever button is passed.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        final DjMixerActivity activity;

        CancelClickListener(DjMixerActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();

        }

    }

    /**
     * Deck A's volume is levelA / max × (1 − crossfade) and deck B's is levelB / max × crossfade.
     * For example, crossfade 30 with level A at 10 of 15 gives 0.667 × 0.7 ≈ 0.467 for A. A
     * playing deck is paused around setVolume and then restarted. Indices other than 0 and 1
     * change nothing.
     */
    @SuppressWarnings("deprecation")
    public void setCurrentVolume(int trackIndex) {
        float fraction = crossfadeBar.getProgress() / 100f;
        float a_volume = levelBarA.getProgress() / (float) maxVolume;
        float b_volume = levelBarB.getProgress() / (float) maxVolume;
        if (trackPlayers[trackIndex].isPlaying()) {
            trackPlayers[trackIndex].pause();
            if (trackIndex == 0) {
                trackPlayers[trackIndex].setVolume(a_volume * (1 - fraction),
                        a_volume * (1 - fraction));
            } else if (trackIndex == 1) {
                trackPlayers[trackIndex].setVolume(b_volume * fraction,
                        b_volume * fraction);
            }
            trackPlayers[trackIndex].start();
        } else {
            if (trackIndex == 0) {
                trackPlayers[trackIndex].setVolume(a_volume * (1 - fraction),
                        a_volume * (1 - fraction));
            } else if (trackIndex == 1) {
                trackPlayers[trackIndex].setVolume(b_volume * fraction,
                        b_volume * fraction);
            }
        }
    }

    /**
     * Fires for programmatic changes as well, because fromUser is not checked. The pitch case sets
     * the rate to progress × 2 / 100 with no 0.01 offset, so progress 50 gives exactly 1.0.
     */
    @SuppressWarnings("deprecation")
	public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        switch (seekBar.getId()) {
		
        case R.id.sb_AB_volume: {
            cross_volume(progress);
            break;
        }
        case R.id.sb_levelA_volume:
            level_volume(progress, 0);
            break;

        case R.id.sb_levelB_volume:
            level_volume(progress, 1);
            break;

        case R.id.sb_pitch_fx:
            soundPool.setRate(fxStreamId, 0f + progress * 2 / 100f);
            break;

        default:
        }
    }

    /**
     * Sets the device's music stream volume to progress, with flags 0 so no system volume UI is
     * shown, then calls changeVolume.
     */
    private void master_volume(int progress) {
        audioManager
                .setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

        changeVolume();

    }

    /**
     * Sets each deck's stream type to music again. A playing deck is paused first and restarted
     * afterward.
     */
    private void changeVolume() {
        for (int i = 0; i < trackPlayers.length; i++) {
            if (trackPlayers[i].isPlaying()) {
                trackPlayers[i].pause();
                trackPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
                trackPlayers[i].start();
            } else {
                trackPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

        }
    }

    /**
     * Same formula as setCurrentVolume, but the crossfade comes from the progress argument, and
     * both decks are updated in one pass. For example, progress 75 with both levels full gives A
     * 0.25 and B 0.75.
     */
    @SuppressWarnings("deprecation")
	private void cross_volume(int progress) {
        float p = progress / 100f;
        float a_volume = levelBarA.getProgress() / (float) maxVolume;
        float b_volume = levelBarB.getProgress() / (float) maxVolume;

        for (int i = 0; i < trackPlayers.length; i++) {
            if (!trackPlayers[i].isPlaying()) {
                if (i == 0) {
                    trackPlayers[i].setVolume(a_volume * (1 - p),
                            a_volume * (1 - p));
                } else if (i == 1) {
                    trackPlayers[i].setVolume(b_volume * p, b_volume * p);
                }
                // a stopped track only gets its new volume
                continue;
            }
            trackPlayers[i].pause();
            if (i == 0) {
                trackPlayers[i].setVolume(a_volume * (1 - p),
                        a_volume * (1 - p));
            } else if (i == 1) {
                trackPlayers[i].setVolume(b_volume * p, b_volume * p);
            }
            trackPlayers[i].start();
        }
    }

    /**
     * The level comes from the progress of the bar that moved and the crossfade from crossfadeBar.
     * progress × (1 − fraction) is already a float, so the division by maxVolume doesn't truncate.
     * For example, progress 8, max 16 and crossfade 25 give deck A 8 × 0.75 / 16 = 0.375.
     */
    @SuppressWarnings("deprecation")
	private void level_volume(int progress, int trackIndex) {
        float fraction = crossfadeBar.getProgress() / 100f;
        if (trackPlayers[trackIndex].isPlaying()) {
            trackPlayers[trackIndex].pause();
            if (trackIndex == 0) {
                trackPlayers[trackIndex].setVolume(progress * (1 - fraction)
                        / maxVolume, progress * (1 - fraction) / maxVolume);
            } else if (trackIndex == 1) {
                trackPlayers[trackIndex].setVolume(progress * fraction
                        / maxVolume, progress * fraction / maxVolume);
            }
            trackPlayers[trackIndex].start();
		} else {
			if (trackIndex == 0) {
				trackPlayers[trackIndex].setVolume(progress * (1 - fraction)
						/ maxVolume, progress * (1 - fraction) / maxVolume);
            } else if (trackIndex == 1) {
				trackPlayers[trackIndex].setVolume(progress * fraction
						/ maxVolume, progress * fraction / maxVolume);
			}
		}
    }

    /**
     * Load completion is not acted on. fxSoundId is assigned when load is called, not when it
     * finishes.
     */
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
    
	

	/**
	 * Opens the equalizer for deck A's audio session. The extra's key is the static pack string
	 * followed by "audioSessionId". Loading a new file creates a new player, so the session id
	 * sent here belongs only to the current one.
	 */
	public void eqA(View view) {
    Intent intent = new Intent(this, EqualizerView.class);
    intent.putExtra(pack + "audioSessionId",
            trackPlayers[0].getAudioSessionId());
    launchingActivity = true;
     Log.d(LOG_TAG, "id = " + trackPlayers[0].getAudioSessionId());
    startActivityForResult(intent, 1);

	}

    /**
     * Same as eqA, for deck B's session.
     */
    public void eqB(View view) {
    Intent intent = new Intent(this, EqualizerView.class);
    intent.putExtra(pack + "audioSessionId",
            trackPlayers[1].getAudioSessionId());
    launchingActivity = true;
     Log.d(LOG_TAG, "id = " + trackPlayers[1].getAudioSessionId());
    startActivityForResult(intent, 1);

	}
	
	public void clearPressed(View view) {
    }


    ////////linerenderer
    private void addLineRenderer(int b) {
        // Line paint: 5 px wide, antialiased, translucent blue (alpha 88).
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(88, 0, 128, 255));
        // Point paint: hairline width, antialiased, mostly opaque white (alpha 188).
        Paint pointPaint = new Paint();
        pointPaint.setStrokeWidth(0.1f);
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.argb(188, 255, 255, 255));
        // The LineRenderer is built with the line paint, the point paint and true, and the result
        // is not stored.
        new LineRenderer(paint, pointPaint, true);
    }

    /**
     * Calls addLineRenderer twice, with 1 and 2.
     */
    public void linePressed(View view) {
        addLineRenderer(1);
        addLineRenderer(2);
    }

    //---Record

    private String outputFile = null;

    // Recorder
    public MediaRecorder mRecorder;
    /**
     * mOutputFile is replaced on each start and is read by stopRecording to delete the file.
     * mRecorder is non-null exactly while a recording is running, which is what the start button
     * and onDestroy test.
     */
    public File mOutputFile;
    private String mFileName;

    /**
     * Builds the output path in the external storage root from a timestamp with millisecond
     * resolution. Locale.US keeps the digits ASCII whatever the device locale, and two starts
     * within the same millisecond would get the same name.
     */
    public File getOutputFile() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filename = formatter.format(new Date());

        return new File(path+"/DJ Name Mixer/recordiong"+"_"+filename+".mp3");
    }

    

    // Recording
    public long mStartTime = 0;
    private TextView mTimerTextView;
    
    public Handler mHandler = new Handler();
    /**
     * Reposts itself before calling tick, so it keeps running about every 100 ms on the main
     * thread until stopRecording removes it.
     */
    public Runnable mTickExecutor = new Runnable() {
        @Override
        public void run() {

            mHandler.postDelayed(mTickExecutor, 100);
            tick();
        }
    };

    /**
     * Stops and releases the recorder and nulls it, then stops the timer and resets mStartTime. If
     * the recorder was already null, only the timer cleanup and the toast happen.
     */
    public void stopRecording(boolean saveFile) {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Stop fails when no audio came in yet, and the file then holds no recording.
                saveFile = false;
            }
            // reset comes before release, and the field is nulled so a second call skips this
            // block.
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
       
        mStartTime = 0;
        mHandler.removeCallbacks(mTickExecutor);
      
        // The file is deleted when the caller asks not to keep it or when stop failed. The stop
        // button keeps it otherwise.
        if (!saveFile && mOutputFile != null) {
            mOutputFile.delete();
        }
        Toast.makeText(DjMixerActivity.this, "Stop Recording",
					Toast.LENGTH_SHORT).show();

    }
  
    /**
     * Formats the elapsed time as m:ss.t. For example, 75,340 ms gives 1 minute, 75 % 60 = 15
     * seconds and 753 % 10 = 3 tenths, shown as "1:15.3". While recording, it also stores the
     * recorder's peak amplitude since the last call.
     */
    public void tick() {
        long time = (mStartTime < 0) ? 0 : (SystemClock.elapsedRealtime() - mStartTime);
        int minutes = (int) (time / 60000);
        int seconds = (int) (time / 1000) % 60;
        int milliseconds = (int) (time / 100) % 10;
        mTimerTextView.setText(minutes + ":"
                + (seconds < 10 ? "0" + seconds : seconds)
                + "." + milliseconds);
       
        if (mRecorder != null) {
            amplitudes[amplitudeIndex] = mRecorder.getMaxAmplitude();
           
            // After slot 99 is written the index goes back to 0, so the ring keeps the newest 100
            // readings.
            if (amplitudeIndex >= amplitudes.length-1) {
                amplitudeIndex = 0;
            } else {
                amplitudeIndex++;
            }
        }

    }
    /**
     * Exit confirmation listener. Positive finishes the activity, negative cancels the dialog, and
     * any other button does nothing.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        final DjMixerActivity activity;

        ExitDialogListener(DjMixerActivity activity) {
            this.activity = activity;

        }

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                activity.finish();
                break;
            }
        }
    }

    /**
     * Runnable with an empty run method, posted by onResume.
     */
    class NoOpRunnable implements Runnable {

        final DjMixerActivity activity;

        NoOpRunnable(DjMixerActivity activity) {
            this.activity = activity;
        }

        public void run() {
        }

    }

    /**
     * RESULT_CANCELED is what a caller that started this screen for a result receives.
     */
    public void onBackPressed() {
        // finish() is called directly in place of the default back handling.
        setResult(RESULT_CANCELED);
        finish();
    }

	//---Alert

class DismissClickListener implements View.OnClickListener {
   DjMixerActivity activity;

   /**
    * Dismisses the activity's public dialog field.
    */
   public void onClick(View v) {
       dialog.dismiss();
       }
   }
	
   	
	
class FinishClickListener implements View.OnClickListener {
   DjMixerActivity activity;

   /**
    * Finishes the enclosing activity.
    */
   public void onClick(View v) {
       finish();
   }
}

}
