/*
 * Walks external storage depth first and collects every file whose name ends in .mp3 in any letter
 * case. It shows the names and finishes with the tapped file's absolute path as the result; names
 * and paths are filled in step, so a list position indexes both.
 */
package dj.djnamemixer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import dj.djnamemixer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Track picker: lists the .mp3 files under external storage by name and returns the chosen file's
 * path under the extra "url".
 */
public class ListViewActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        ArrayList<String> names = new ArrayList<>();
        findSongs(Environment.getExternalStorageDirectory(), names);
        ListView list = findViewById(R.id.lvSongs);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Backing out sets no result, so the caller gets no intent.
            setResult(RESULT_OK, new Intent().putExtra("url", paths.get(position)));
            finish();
        });
    }

    private void findSongs(File folder, ArrayList<String> names) {
        File[] files = folder.listFiles();
        // Null when the folder can't be listed, such as an unreadable directory; that branch is
        // skipped rather than failing the walk.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findSongs(file, names);
            } else if (file.getName().toLowerCase().endsWith(".mp3")) {
                paths.add(file.getAbsolutePath());
                names.add(file.getName());
            }
        }
    }
}
