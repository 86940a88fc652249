/*
 * Lists saved audio file paths, showing each file's name with share, delete and ringtone buttons.
 * Each row's buttons pass their position to share, delete or setasringtone; share and delete ask
 * for confirmation first, and setasringtone offers play, default ringtone, contact ringtone or
 * notification tone. Playback uses one shared MediaPlayer and a Handler that reposts
 * mUpdateTimeTask every 100 ms to refresh the dialog's time labels and seek bar, so that task must
 * be removed before the player is released. Several actions read the path from Glob.fileList at
 * the same position instead of from this adapter's list.
 */
package dj.djnamemixer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import dj.djnamemixer.R;
import dj.djnamemixer.Util.Utilities;
import dj.djnamemixer.server_data.Glob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyCreationAdapter extends BaseAdapter {

    /**
     * These view fields are reassigned on every getView and playfile call, so they only hold the
     * last row or dialog bound; the click listeners rely on the captured position, not on these
     * fields.
     */
    ImageView ivDelete,ivShare,ivFileIcon,ivSetAsRingtone;
    TextView tvClose,tvFileName;
    /**
     * The caller's list is kept by reference, so removals made by delete are visible to the caller
     * as well.
     */
    ArrayList<String> fileList;
    Context context;
    SeekBar songProgressBar;
    /**
     * Passed to startActivityForResult in chooseContactForRingtone so the host activity can tell
     * the contact picker's result apart from others.
     */
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 1;

    TextView tvsongCurrentDurationLabel, tvsongTotalDurationLabel;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * every posted run of the polling task happens on that thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Reads duration and position from whatever mediaPlayer currently holds, updates both labels
     * and the bar, then reposts itself. It keeps running until removeCallbacks stops it, so it
     * must be removed before that player is released.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            // Displaying Total Duration time
            tvsongTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));

            // Displaying time completed playing
            tvsongCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Created eagerly so that the first playfile call has a player to release before replacing it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * setasringtone matches these labels in lower case in its switch, so renaming an entry here
     * needs the matching case changed there too.
     */
    public String[] strSelectAnItem = {"Play", "Make Default Ringtone", "Assign To Contact", "Set As Notification"};
    public Utilities utils = new Utilities();

    public MyCreationAdapter(ArrayList<String> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is supplied, and all three
        // listeners are set again below so a reused row acts on its new position.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.mycreation_list_item, null);

        ivFileIcon = convertView.findViewById(R.id.ivFileIcon);
        ivShare = convertView.findViewById(R.id.ivShare);
        ivDelete = convertView.findViewById(R.id.ivDelete);
        tvFileName = convertView.findViewById(R.id.tvFileName);
        ivSetAsRingtone = convertView.findViewById(R.id.ivSetAsRingtone);

        // Only the last path segment is shown as the row's title.
        File file = new File(fileList.get(position));
        tvFileName.setText(file.getName());

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
            }
        });

        ivSetAsRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setasringtone(position);
            }
        });

        return convertView;
    }

    /**
     * Opens a non-cancellable dialog that plays the file and keeps the labels and seek bar in
     * sync. Close is the only way out and, once the dialog is open, the only place the polling
     * task is stopped.
     */
    public void playfile(int position) {

        // Drops the player left by construction or by the last playback before starting with a
        // fresh one.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        final Dialog lDialog = new Dialog(context);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.play_audio_in_dialog);
        lDialog.setCancelable(false);
        // Copies the dialog window's current attributes, then makes it full width, content height
        // and centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(lDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lDialog.getWindow().setAttributes(lp);

        songProgressBar = lDialog.findViewById(R.id.songProgressBar);
        tvFileName = lDialog.findViewById(R.id.tvFileName);
        tvClose = lDialog.findViewById(R.id.tvClose);
        tvsongTotalDurationLabel = lDialog.findViewById(R.id.tvsongTotalDurationLabel);
        tvsongCurrentDurationLabel = lDialog.findViewById(R.id.tvsongCurrentDurationLabel);

        // The displayed name comes from Glob.fileList, while the data source below comes from this
        // adapter's fileList at the same position.
        File f = new File(Glob.fileList.get(position));
        tvFileName.setText(f.getName());
        // Polling is scheduled before prepare and first runs 100 ms later; the catch block removes
        // it again if the file can't be prepared.
        updateProgressBar();


        // The stream type has to be set before prepare for it to take effect.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(fileList.get(position)));
            // prepare is synchronous, so it blocks the calling thread until the file is ready or
            // it throws.
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            // The file can't be played: the polling task stops, the player is let go and no
            // dialog opens.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mediaPlayer.release();
            Toast.makeText(context, "Can't play " + f.getName(), Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.start();

        // set Progress bar values
        int totalDuration = mediaPlayer.getDuration();
        long currentDuration = mediaPlayer.getCurrentPosition();

        // Displaying Total Duration time
        tvsongTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
        // Displaying time completed playing
        tvsongCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling pauses while the user drags, so the task doesn't move the thumb back
                // under their finger.
                mHandler.removeCallbacks(mUpdateTimeTask);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                int totalDuration = mediaPlayer.getDuration();
                // progressToTimer turns the bar's progress back into milliseconds within
                // totalDuration. The task was removed just above, so the updateProgressBar call
                // after seeking leaves only one copy posted.
                int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                // forward or backward to certain seconds
                mediaPlayer.seekTo(currentPosition);

                // update timer progress again
                updateProgressBar();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops polling before the player is reset. The player is stopped only if still
                // playing; it is released and the dialog is dismissed either way.
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                mediaPlayer.release();
                lDialog.dismiss();
            }
        });
        lDialog.create();
        lDialog.show();

    }

    public void setasringtone(final int position) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle("Select Option");
        // The -1 means no item starts checked; tapping any item acts at once, with no confirm
        // button.
        mBuilder.setSingleChoiceItems(strSelectAnItem, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The label is lower-cased before matching, so "Make Default Ringtone" becomes
                // "make default ringtone".
                switch (strSelectAnItem[which].toLowerCase()) {
                    case "play":
                        playfile(position);
                        dialog.dismiss();
                        break;
                    case "make default ringtone":
                        // From API 23 on, writing system settings needs the user's grant. Without
                        // it, the settings screen for this package opens with request code 200 and
                        // the dialog stays open, so the user has to pick the item again after
                        // granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                            Activity mainactivity = (Activity) context;
                            String packageName = context.getPackageName();
                            Intent permission = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                            mainactivity.startActivityForResult(permission, 200);
                        } else {
                            // The file path is parsed as a Uri and stored as the default phone
                            // ringtone.
                            Uri myUri = Uri.parse(Glob.fileList.get(position));
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    context,
                                    RingtoneManager.TYPE_RINGTONE,
                                    myUri);

                            Toast.makeText(context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                        break;
                    case "assign to contact":
                        // The file's Uri becomes the intent data handed to the contact picker.
                        Uri contactRingtoneUri = Uri.parse(Glob.fileList.get(position));
                        chooseContactForRingtone(contactRingtoneUri);
                        dialog.dismiss();
                        break;
                    case "set as notification":
                        // Inserts a MediaStore audio row flagged as a notification sound only,
                        // with fixed title and artist, then sets the Uri returned by the insert as
                        // the default notification sound.
                        File audio = new File(Glob.fileList.get(position));
                        ContentValues content = new ContentValues();

                        content.put(MediaStore.MediaColumns.DATA, audio.getAbsolutePath());
                        content.put(MediaStore.MediaColumns.TITLE, "My Song title");
                        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                        content.put(MediaStore.Audio.Media.ARTIST, "Some Artist");
                        content.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        content.put(MediaStore.Audio.Media.IS_ALARM, false);
                        content.put(MediaStore.Audio.Media.IS_MUSIC, false);

                        // getContentUriForPath selects the MediaStore audio table for the storage
                        // volume holding this path.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(audio.getAbsolutePath());
                        Uri newUri = context.getContentResolver().insert(uri, content);
                        RingtoneManager.setActualDefaultRingtoneUri(
                                context,
                                RingtoneManager.TYPE_NOTIFICATION,
                                newUri
                        );
                        Toast.makeText(context, "Ringtone set as message tone successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                }

            }
        });
        mBuilder.create();
        mBuilder.show();
    }

    /**
     * Starts ChooseContactActivity in this package with ACTION_EDIT and the audio Uri. The context
     * is cast to Activity for startActivityForResult, and any exception, including a failed cast,
     * is only logged.
     */
    public void chooseContactForRingtone(Uri mUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, mUri);
            intent.setClassName(
                    "dj.djnamemixer", "dj.djnamemixer.Activity.ChooseContactActivity");
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't open Choose Contact window");
        }
    }

    public void delete(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Setting Dialog Title
        builder.setTitle("Confirm Delete...");

        builder.setMessage("Are you sure you want delete this?");
        // Setting Positive "Yes" Button
        builder.setPositiveButton("YES",
                (dialog, which) -> {
                    // The file is deleted from disk only if it exists, but the entry is removed
                    // from the list either way. notifyDataSetChanged then rebinds the rows, so
                    // every later entry shifts down one position.
                    File file = new File(fileList.get(pos));
                    if (file.exists())
                        file.delete();
                    fileList.remove(pos);
                    notifyDataSetChanged();
                    // Once the last entry is removed, a toast reports that nothing is left.
                    if (fileList.size() == 0)
                        Toast.makeText(context, "File not Found..", Toast.LENGTH_LONG).show();
                });
        // Setting Negative "NO" Button
        builder.setNegativeButton("NO", (dialog, which) -> {
            dialog.cancel();
        });
        // Showing Alert Message
        builder.show();
    }

    public void share(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Setting Dialog Title
        builder.setTitle("Confirm Share...");

        builder.setMessage("Are you sure you want Share this?");
        // Setting Positive "Yes" Button
        builder.setPositiveButton("YES", (dialog, which) -> {
            // The shared text combines the app name and link taken from Glob.
            shareAudio(Glob.app_name + " Created By : " + Glob.app_link, fileList.get(pos));
        });
        // Setting Negative "NO" Button
        builder.setNegativeButton("NO", (dialog, which) -> {
            dialog.cancel();
        });
        // Showing Alert Message
        builder.show();
    }

    public void shareAudio(final String message, final String filePath) {

        // Scans the file first so the media scanner supplies a Uri for it. The share chooser then
        // opens from the scan callback, with that Uri as the attached stream.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                (path, uri) -> {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    context.startActivity(Intent.createChooser(intent, "Share Audio"));
                });
    }

    public void updateProgressBar() {

        // Only schedules the first run, because the task reposts itself. Calling this while a run
        // is still pending posts a second copy, which is why onStopTrackingTouch removes the task
        // first.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

}
