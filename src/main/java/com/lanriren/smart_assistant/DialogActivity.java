package com.lanriren.smart_assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A tip shown as a dialog: the "title" extra is its text, and the image above it shows unless
 * "image_visible" is false. A tap anywhere on it closes it; callers that started it for a result
 * go on in onActivityResult.
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.image).setVisibility(getIntent().getBooleanExtra("image_visible", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
