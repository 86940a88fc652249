/*
 * Fills the shared Glob.fileList with the absolute path of every entry in the recordings folder
 * and shows the list through MyCreationAdapter.
 */
package dj.djnamemixer.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import dj.djnamemixer.R;
import dj.djnamemixer.server_data.Glob;

import java.io.File;

/**
 * Lists the recordings saved in the "DJ Name Mixer" folder on external storage, the folder that
 * DjMixerActivity records into.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // Cleared first so reopening the screen doesn't list files twice.
        Glob.fileList.clear();
        File[] files = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer").listFiles();
        // A missing or unreadable folder yields null and leaves the list empty.
        if (files != null) {
            for (File file : files) {
                Glob.fileList.add(file.getAbsolutePath());
            }
        }
        ListView list = findViewById(R.id.lvMyCreation);
        list.setAdapter(new MyCreationAdapter(Glob.fileList, this));
    }
}
