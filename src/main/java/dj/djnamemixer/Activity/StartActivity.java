/*
 * Launch screen with two image buttons: one opens DjMixerActivity and the other opens
 * MyCreationActivity. Each one starts the new activity on top of this one without finishing it, so
 * pressing Back returns here.
 */
package dj.djnamemixer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import dj.djnamemixer.R;

public class StartActivity extends AppCompatActivity {

    private ImageView start,mycreation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, because the lookups search this layout's
        // views.
        setContentView(R.layout.activity_start);
        start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, DjMixerActivity.class));
            }
        });

        mycreation = findViewById(R.id.mycreation);
        mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
            }
        });
    }
}
