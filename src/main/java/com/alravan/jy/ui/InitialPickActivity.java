/*
 * Small chooser with gallery and camera buttons that share one click handler. A gallery click
 * returns RESULT_OK with the extra "code" set to 1 and finishes. A camera click reaches the
 * default case and does nothing.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alravan.jy.R;

public class InitialPickActivity extends Activity implements View.OnClickListener {

    private Button galleryButton;
    private Button cameraButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_image);
        galleryButton = (Button) findViewById(R.id.btn_gallery);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cases are matched on the clicked view's id. R.id.btn_camera has no case of its own.
        switch (v.getId()) {
            case R.id.btn_gallery:
                 Intent intent = new Intent();
                 intent.putExtra("code", 1);

                // The result is recorded with "code" 1 and reaches the caller as this activity
                // finishes.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }
}
