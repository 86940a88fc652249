/*
 * Shows every contact sorted by display name. A tap writes the Uri string carried as the starting
 * intent's data into that contact's custom ringtone column, confirms with a toast and closes; the
 * same cursor feeds the list and supplies the name for the toast.
 */
package dj.djnamemixer.Activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import dj.djnamemixer.R;

/**
 * The Choose Contact window: lists the contacts by name, and a tap stores the intent's data, a
 * recording's Uri, as that contact's ringtone.
 */
public class ChooseContactActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);

        // The projection must include _ID, which the cursor adapter needs, and it keeps
        // DISPLAY_NAME at index 1 for the toast.
        Cursor contacts = getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME);
        ListView list = findViewById(R.id.lvContacts);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ContentValues values = new ContentValues();
            // The starting intent must carry data; a null Uri here throws before anything is
            // written.
            values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
            // The click id is the row's _ID, so only the tapped contact is updated.
            getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
            Cursor contact = (Cursor) parent.getItemAtPosition(position);
            Toast.makeText(this, "Ringtone assigned to " + contact.getString(1), Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
