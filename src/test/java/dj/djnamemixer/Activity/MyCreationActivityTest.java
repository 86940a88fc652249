/*
 * Drives the recordings screen under Robolectric and checks what each row action leaves behind.
 * setUp puts two empty mp3 files in the app's folder, builds MyCreationActivity, and reorders the
 * shared Glob.fileList so that row 0 is the first file. Each test taps a button in a freshly built
 * row view, picks a menu item or dialog button, and then idles the main looper so that posted work
 * runs before the assertions. Shadows stand in for the platform: media scans answer at once, a
 * fake provider serves two contacts, and every sound lasts ten seconds. The tests read the
 * dialogs, toasts, started intents, files, content resolver and system settings that the screen
 * leaves behind.
 */
package dj.djnamemixer.Activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dj.djnamemixer.R;
import dj.djnamemixer.server_data.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyCreationActivityTest.CallingBackScanner.class)
public class MyCreationActivityTest {

    /** The host's part: a media scanner that calls back with the file's Uri. */
    @Implements(MediaScannerConnection.class)
    public static class CallingBackScanner {
        /**
         * Replaces the static scanFile and calls back at once, on the calling thread, with only
         * the first path and its file Uri. The other paths and the MIME types are ignored, and a
         * null callback throws NullPointerException.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /** The host's part: a contacts provider with two contacts that keeps the last update. */
    public static class Contacts extends ContentProvider {
        /**
         * Overwritten by each update, so after several updates only the last Uri and values
         * remain.
         */
        Uri updated;
        ContentValues values;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the caller passes, but each row has exactly two
            // values (an id, then a name). MatrixCursor.addRow throws if the projection does not
            // have two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "Ann"});
            cursor.addRow(new Object[]{9L, "Bob"});
            return cursor;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            this.updated = uri;
            this.values = values;
            // Reports one changed row, whatever the selection.
            return 1;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    File first;
    File second;
    MyCreationActivity screen;
    ListView list;

    @Before
    public void setUp() throws Exception {
        // Every source lasts 10000 ms with no preparation delay, so the total shows as "0:10" and
        // each percent of the seek bar is 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        File folder = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer");
        // The files are created empty; playback lengths come from the media info provider, not
        // from file contents.
        folder.mkdirs();
        first = new File(folder, "recordiong_1.mp3");
        second = new File(folder, "recordiong_2.mp3");
        first.createNewFile();
        second.createNewFile();
        screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        list = screen.findViewById(R.id.lvMyCreation);
        // Row 0 is the first recording.
        if (!Glob.fileList.get(0).equals(first.getAbsolutePath())) {
            // With exactly two entries, moving the head to the tail swaps them, which makes row 0
            // the first file whatever order the screen listed them in.
            Glob.fileList.add(Glob.fileList.remove(0));
        }
    }

    private void click(int position, int button) {
        // Uses a new row view with no convertView, so the click reaches listeners that getView
        // attaches on each call.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
    }

    private void choose(String option) {
        click(0, R.id.ivSetAsRingtone);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The index is the option's position in the adapter's strSelectAnItem array. An option
        // that is not in the array gives -1.
        shadowOf(options.getListView()).performItemClick(
                List.of(((MyCreationAdapter) list.getAdapter()).strSelectAnItem).indexOf(option));
        // Runs the work that the item click posted, so its dialog, intent or toast exists before
        // the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheRecordingsByName() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvFileName)).getText().toString());
        }
        assertEquals(List.of("recordiong_1.mp3", "recordiong_2.mp3"), names);
    }

    @Test
    public void playShowsTimesFollowsSeeksAndCloseStops() {
        choose("Play");
        Dialog player = ShadowDialog.getLatestDialog();
        MyCreationAdapter adapter = (MyCreationAdapter) list.getAdapter();
        assertTrue(adapter.mediaPlayer.isPlaying());
        TextView total = player.findViewById(R.id.tvsongTotalDurationLabel);
        TextView current = player.findViewById(R.id.tvsongCurrentDurationLabel);
        SeekBar bar = player.findViewById(R.id.songProgressBar);
        assertEquals("0:10", total.getText().toString());
        assertEquals("recordiong_1.mp3", ((TextView) player.findViewById(R.id.tvFileName)).getText().toString());

        // After 2050 ms of looper time the position is 2050 ms: the label drops the fraction
        // ("0:02"), and 2050 of 10000 gives progress 20.
        ShadowLooper.idleMainLooper(2050, MILLISECONDS);
        assertEquals("0:02", current.getText().toString());
        assertEquals(20, bar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Dragging to 70 of 100 seeks to 7000 ms. After 150 more ms the position is 7150, which
        // the label shows as "0:07".
        bar.setProgress(70);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(150, MILLISECONDS);
        assertEquals("0:07", current.getText().toString());

        player.findViewById(R.id.tvClose).performClick();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(adapter.mediaPlayer)).getState());
        assertFalse(player.isShowing());
        // If updates were still scheduled after closing, the progress would keep moving during the
        // next second.
        int closedAt = bar.getProgress();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(closedAt, bar.getProgress());
    }

    @Test
    public void aRecordingThatCannotBeOpenedIsReportedAndNotPlayed() {
        // The shadow throws this IOException when this file's path is set as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(first.getAbsolutePath()), new IOException("unreadable"));
        choose("Play");
        assertEquals("Can't play recordiong_1.mp3", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the options list, which shows that no player dialog was
        // opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        MyCreationAdapter adapter = (MyCreationAdapter) list.getAdapter();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(adapter.mediaPlayer)).getState());
    }

    @Test
    public void deleteAsksFirstAndTellsWhenNoneAreLeft() {
        click(0, R.id.ivDelete);
        // Cancelling must leave both the file and the row count unchanged.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, list.getCount());

        click(0, R.id.ivDelete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(List.of(second.getAbsolutePath()), Glob.fileList);
        assertEquals(1, list.getCount());
        // A deletion that leaves at least one recording shows no toast.
        assertNull(ShadowToast.getLatestToast());

        click(0, R.id.ivDelete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertEquals(0, list.getCount());
        // Only removing the last recording shows the empty-list toast.
        assertEquals("File not Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheScannedFileWithTheAppText() {
        click(0, R.id.ivShare);
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared Uri is the one the scanner shadow hands back, so it equals the file Uri of
        // the first recording.
        assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("audio/*", send.getType());
        assertEquals(Glob.app_name + " Created By : " + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void defaultRingtoneIsSetOnlyWithTheWriteSettingsGrant() {
        AppOpsManager appOps = screen.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS errored, the screen must send the user to the grant page for its own
        // package instead of writing the setting.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        choose("Make Default Ringtone");
        Intent grant = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals(Uri.parse("package:dj.djnamemixer"), grant.getData());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        choose("Make Default Ringtone");
        // Once the grant is allowed, the default ringtone is the file's absolute path parsed as a
        // Uri, not a MediaStore row.
        assertEquals(Uri.parse(first.getAbsolutePath()),
                RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        assertEquals(screen.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assignToContactStoresTheRingtoneOnTheTappedContact() {
        // Registers the fake provider under the contacts authority, so both activities' queries
        // and updates reach it.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        choose("Assign To Contact");
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChooseContactActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Uri.parse(first.getAbsolutePath()), request.getData());

        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, request).setup().get();
        ListView names = chooser.findViewById(R.id.lvContacts);
        assertEquals(2, names.getCount());
        // Position 1 is the row with id 9 and name "Bob". The update therefore targets contacts/9
        // and names Bob in the toast.
        names.performItemClick(null, 1, names.getAdapter().getItemId(1));
        assertEquals(Uri.parse("content://com.android.contacts/contacts/9"), contacts.updated);
        assertEquals(first.getAbsolutePath(), contacts.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void setAsNotificationInsertsTheFileAndMakesItTheNotificationSound() {
        choose("Set As Notification");
        ShadowContentResolver.InsertStatement insert =
                shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(first.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION);
        // The sound is the row that the insert made in MediaStore's audio table.
        assertEquals(insert.getUri().toString(), sound.toString().replaceAll("/\\d+$", ""));
        assertTrue(sound.toString().startsWith("content://media/"));
        assertEquals("Ringtone set as message tone successfully", ShadowToast.getTextOfLatestToast());
    }
}
