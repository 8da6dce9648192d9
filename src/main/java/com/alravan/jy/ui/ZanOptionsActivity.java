/*
 * Options screen with a close image and six option images. Tapping an option starts a
 * SendPraiseTask with that option's number, 1 to 6, and close only finishes the activity. onCreate
 * wires all seven images to onClick, hides the posting progress bar and reads the jid extra into a
 * package-visible field, next to the package-visible progress bar.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alravan.jy.R;

public class ZanOptionsActivity extends Activity
implements
View.OnClickListener {
    String jid;
    ProgressBar postingProgress;
    private ImageView closeImage;
    private ImageView option1Image;
    private ImageView option2Image;
    private ImageView option3Image;
    private ImageView option4Image;
    private ImageView option5Image;
    private ImageView option6Image;

    @Override
    public void onClick(final View v) {
        // option stays 0 for close or any other view id, so no task starts. For example,
        // zan_options_4 sends 4.
        int option = 0;
        switch (v.getId()) {
        case R.id.zan_options_close:
            finish();
            break;

        case R.id.zan_options_1:
            option = 1;
            break;

        case R.id.zan_options_2:
            option = 2;
            break;

        case R.id.zan_options_3:
            option = 3;
            break;

        case R.id.zan_options_4:
            option = 4;
            break;

        case R.id.zan_options_5:
            option = 5;
            break;

        case R.id.zan_options_6:
            option = 6;
            break;
        }
        if (option > 0) {
            new SendPraiseTask(this).execute(option);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_options);

        option1Image = (ImageView) findViewById(R.id.zan_options_1);
        option2Image = (ImageView) findViewById(R.id.zan_options_2);
        option3Image = (ImageView) findViewById(R.id.zan_options_3);
        option4Image = (ImageView) findViewById(R.id.zan_options_4);
        option5Image = (ImageView) findViewById(R.id.zan_options_5);
        option6Image = (ImageView) findViewById(R.id.zan_options_6);

        option1Image.setOnClickListener(this);
        option2Image.setOnClickListener(this);
        option3Image.setOnClickListener(this);
        option4Image.setOnClickListener(this);
        option5Image.setOnClickListener(this);
        option6Image.setOnClickListener(this);

        postingProgress = (ProgressBar) findViewById(R.id.zan_options_posting);
        // INVISIBLE hides the bar but keeps its space in the layout.
        postingProgress.setVisibility(View.INVISIBLE);
        closeImage = (ImageView) findViewById(R.id.zan_options_close);
        closeImage.setOnClickListener(this);

        // jid is null when the intent has no such extra.
        jid = getIntent().getStringExtra("jid");
    }

}
