/*
 * Screen for recording a voice clip in one of two modes (MODE_DUBAI or MODE_BIAO_BAI), playing it
 * back beside a male and a female sample clip, and uploading it. onCreate reads mode, length and
 * path from the intent, picks sample assets and their lengths for the mode, and shows the
 * no-record or has-record layout. One MediaPlayer serves all three clips. playAction tracks which
 * clip is playing, and each started clip queues a ProgressUpdater on a single-thread executor. If
 * the own clip is missing locally it is downloaded first, and onResult handles download and upload
 * results, told apart by the uploading flag.
 */
package com.alravan.jy.ui;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.task.AudioUploadTask;
import com.alravan.jy.task.DownloadFileTask;
import com.alravan.jy.ui.view.CircleTimerView;
import com.alravan.util.AppPrefs;
import com.alravan.util.DebugLog;
import com.alravan.util.ResultCallback;
import com.tendcloud.tenddata.TCAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class VoiceRecordingActivity extends BaseVoiceRecordActivity
implements
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener,
View.OnClickListener,
ResultCallback {
    /**
     * Four directory prefixes used by playFile: a path under any of them is played from the file
     * system, and any other path is opened from the app's assets. They are computed once when the
     * class loads.
     */
    private static final String externalCachePath = App.getInstance().getExternalCacheDir().getAbsolutePath();
    private static final String musicFilesPath = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    private static final String cacheDirPath = App.getInstance().getCacheDir().getAbsolutePath();
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Asset names of the male and female sample clips, set in onCreate according to mode.
     */
    private String maleVoiceFile;
    private String femaleVoiceFile;
    /**
     * Starts true in onCreate and becomes false only in sendRecord, so the upload menu item stays
     * disabled until a new recording arrives.
     */
    private boolean recording2; // 为 true 时上传菜单不可用.
    private String voicePath;
    /**
     * MODE_DUBAI or MODE_BIAO_BAI from the intent; -1, meaning no extra, makes onCreate call
     * finish.
     */
    private int mode;
    /**
     * Set by onDestroy after releasing the player, so finalize does not release it a second time.
     */
    private boolean released;
    /**
     * Tells onResult whether the pending callback belongs to an upload (true) or a download
     * (false).
     */
    private boolean uploading;
    /**
     * Clip lengths in whole seconds. They are shown with a trailing quote mark and counted down by
     * refreshVoiceTime during playback.
     */
    int myLength;
    int chenLength;
    /**
     * Which clip is playing, one of the ACTION_PLAY_ values; read by refreshVoiceTime, onClick and
     * onCompletion.
     */
    int playAction;
    int jieLength;
    /**
     * INIT when no clip exists, STATE_HAS_VOICE once one does; it chooses the visible layout and
     * the record button wording.
     */
    private int recordState;
    TextView myLengthText;
    TextView chenLengthText;
    TextView jieLengthText;
    private TextView hintText;
    private Button chenPlayButton;
    private Button jiePlayButton;
    private CircleTimerView playTimerView;
    private RelativeLayout noRecordLayout;
    private RelativeLayout hasRecordLayout;
    private ImageView avatarImage1;
    private ImageView avatarImage2;
    /**
     * Single worker thread that runs the ProgressUpdater tasks; onDestroy shuts it down with
     * shutdownNow.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    Handler handler = new RecordingHandler(this);
    /**
     * Shared by all three clips and reused across plays through reset; onError replaces it when
     * the media server dies.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set after a successful prepare in playFile, cleared by stopPlayer and by onError.
     */
    boolean playing;
    /**
     * Cached in onPrepareOptionsMenu. It stays null until the menu is first prepared, and
     * updateMenuState skips it while null.
     */
    private MenuItem recordMenuItem;

    @Override
    protected final void setupTitleBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Receives a record state (INIT or STATE_HAS_VOICE), not a play action. It swaps the two
     * layouts, then refreshes the button text and the menu. Any other value only refreshes the
     * text and menu. noRecordLayout must already be assigned, which onCreate does before its call.
     */
    private void showState(final int playAction) {
        switch (playAction) {
        case State.INIT:
            noRecordLayout.setVisibility(View.VISIBLE);
            hasRecordLayout.setVisibility(View.GONE);
            break;

        case State.STATE_HAS_VOICE:
            noRecordLayout.setVisibility(View.GONE);
            hasRecordLayout.setVisibility(View.VISIBLE);
            resetMyLengthText();
            break;
        }
        updateHintText();
        updateMenuState();
    }

    /** 更新正在播放的声音剩余的秒数. */
    void refreshVoiceTime(final int progress) {
        Log.d("VoiceRecording", "refreshVoiceTime progress " + progress);
        int remaining;
        // progress is subtracted from the length of the clip now playing. For example, chenLength
        // 26 and progress 5 shows 21". Negative remainders are skipped, so the text never drops
        // below 0, and with no clip playing nothing changes.
        switch (playAction) {
        case State.ACTION_PLAY_MY:
            remaining = myLength - progress;
            if (remaining >= 0) {
                myLengthText.setText(remaining + "\"");
            }
            break;

        case State.ACTION_PLAY_CHEN:
            remaining = chenLength - progress;
            if (remaining >= 0) {
                chenLengthText.setText(remaining + "\"");
            }
            break;

        case State.ACTION_PLAY_JIE:
            remaining = jieLength - progress;
            if (remaining >= 0) {
                jieLengthText.setText(remaining + "\"");
            }
            break;
        }
    }

    /**
     * Returns true only when playback actually started. An empty path, a missing local file or any
     * failure while preparing returns false. Any clip already playing is stopped first.
     */
    private boolean playFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            DebugLog.end();
        } else {
            if (playing) {
                DebugLog.end();
                stopPlayer();
            }
            // 不在本地目录下的路径按 assets 文件处理
            if (!path.startsWith(externalCachePath) && !path.startsWith(musicFilesPath) &&
                    !path.startsWith(cacheDirPath) && !path.startsWith(externalStoragePath) ||
                    new File(path).exists()) {
                try {
                    // reset returns the shared player to its idle state so a new data source can
                    // be set after an earlier play or stop.
                    mediaPlayer.reset();
                    if (!path.startsWith(externalCachePath) && !path.startsWith(musicFilesPath) &&
                            !path.startsWith(cacheDirPath) && !path.startsWith(externalStoragePath)) {
                        // The asset descriptor's offset and length select the clip's bytes; the
                        // descriptor is closed once setDataSource returns, even if it throws.
                        AssetFileDescriptor afd = getAssets().openFd(path);
                        try {
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } finally {
                            afd.close();
                        }
                    } else {
                        mediaPlayer.setDataSource(path);
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare is synchronous, so start can follow at once when it succeeds.
                    mediaPlayer.prepare();
                } catch (Throwable t) {
                    // Any failure, including a missing asset, returns false before playing is set
                    // or an updater is queued.
                    return false;
                }
                playing = true;
                mediaPlayer.start();
                // Each successful start queues a new ProgressUpdater on the single executor
                // thread.
                executor.execute(new ProgressUpdater(this));
                DebugLog.begin();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears uploading so onResult treats the callback as a download result. type is 1 for
     * MODE_DUBAI and 2 otherwise.
     */
    private void downloadVoice(final int type) {
        uploading = false;
        new DownloadFileTask(this, R.string.audio_downloading, voicePath, type).execute();
    }

    /**
     * Does nothing when voicePath is empty. If the file at voicePath is missing, it falls back to
     * the path stored in AppPrefs for the mode, and downloads when that path is empty or also
     * missing. After a successful download, onResult reloads voicePath and plays it.
     */
    private void playOrDownloadMyVoice() {
        if (!TextUtils.isEmpty(voicePath)) {
            if (!new File(voicePath).exists()) {
                final int type = mode == State.MODE_DUBAI ? 1 : 2;
                String file;
                switch (type) {
                case 2:
                    file = AppPrefs.getBiaobai(); // 表白
                    break;

                case 1:
                default:
                    file = AppPrefs.getDubai(); // 独白
                    break;
                }
                if (TextUtils.isEmpty(file)) {
                    downloadVoice(type);
                    return;
                }
                if (!new File(file).exists()) {
                    downloadVoice(type);
                    return;
                }
                voicePath = file;
            }
            playMyVoice();
        }
    }

    /**
     * Marks the own clip as playing and resets both sample displays before starting. A failed
     * start only restores the own clip's timer view and text.
     */
    private void playMyVoice() {
        Log.d("VoiceRecording", "playMyVoice");
        playAction = State.ACTION_PLAY_MY;
        resetChenVoiceShow();
        resetJieVoiceShow();
        playTimerView.setBackgroundResource(R.drawable.pn_voice1_stop);
        if (playFile(voicePath)) {
            playTimerView.start();
        } else {
            resetMyVoiceShow();
        }
    }

    /**
     * Same pattern for the male sample asset. The button keeps its recording background until
     * onCompletion or a reset.
     */
    private void playChenVoice() {
        Log.d("VoiceRecording", "playChenVoice");
        playAction = State.ACTION_PLAY_CHEN;
        resetMyVoiceShow();
        resetJieVoiceShow();
        chenPlayButton.setBackgroundResource(R.drawable.btn_other_recording);
        if (!playFile(maleVoiceFile)) {
            resetChenVoiceShow();
        }
    }

    /**
     * Same pattern for the female sample asset.
     */
    private void playJieVoice() {
        Log.d("VoiceRecording", "playJieVoice");
        playAction = State.ACTION_PLAY_JIE;
        resetMyVoiceShow();
        resetChenVoiceShow();
        jiePlayButton.setBackgroundResource(R.drawable.btn_other_recording);
        if (!playFile(femaleVoiceFile)) {
            resetJieVoiceShow();
        }
    }

    /**
     * Restores the own clip's full length text, stops the circular timer and puts back its idle
     * background.
     */
    private void resetMyVoiceShow() {
        Log.d("VoiceRecording", "resetMyVoiceShow");
        resetMyLengthText();
        playTimerView.stop();
        playTimerView.setBackgroundResource(R.drawable.pn_voice1);
    }

    private void resetChenVoiceShow() {
        Log.d("VoiceRecording", "resetChenVoiceShow");
        chenPlayButton.setBackgroundResource(R.drawable.btn_other_record);
        chenLengthText.setText(chenLength + "\"");
    }

    private void resetJieVoiceShow() {
        Log.d("VoiceRecording", "resetJieVoiceShow");
        jiePlayButton.setBackgroundResource(R.drawable.btn_other_record);
        jieLengthText.setText(jieLength + "\"");
    }

    private void resetMyLengthText() {
        myLengthText.setText(myLength + "\"");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_record, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        recordMenuItem = menu.findItem(R.id.menu_record);
        updateMenuState();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The record menu item is enabled exactly when recording2 is false.
     */
    private void updateMenuState() {
        if (recordMenuItem != null) {
            if (!recording2) {
                recordMenuItem.setEnabled(true);
            } else {
                recordMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Calls MediaPlayer.stop only while playing, so calling it while idle changes nothing.
     */
    private void stopPlayer() {
        if (playing) {
            playing = false;
            mediaPlayer.stop();
        }
    }

    /**
     * Sets the record button's text, not hintText: first-record wording for INIT, re-record
     * wording otherwise.
     */
    private void updateHintText() {
        if (recordState == State.INIT) {
            recordButton.setText(R.string.press_to_say);
        } else {
            recordButton.setText(R.string.press_to_resay);
        }
    }

    @Override
    public final void onResult(final int type, final Object result) {
        // result is cast to Boolean and unboxed, so callers must pass a non-null Boolean.
        final Boolean success = (Boolean) result;
        // A successful upload finishes the activity. A successful download reloads voicePath from
        // AppPrefs for the mode and plays it. Any failure shows an alert and leaves the screen as
        // it was.
        if (uploading) {
            if (success) {
                finish();
            } else {
                Crouton.makeText(VoiceRecordingActivity.this, "音频上传失败", Style.ALERT).show();
            }
        } else {
            if (success) {
                switch (mode) {
                case State.MODE_DUBAI:
                    voicePath = AppPrefs.getDubai();
                    Log.d("VoiceRecording", "DUBAI audio path:" + voicePath);
                    break;

                case State.MODE_BIAO_BAI:
                    voicePath = AppPrefs.getBiaobai();
                    Log.d("VoiceRecording", "BIAOBAI audio path:" + voicePath);
                    break;
                }
                playMyVoice();
            } else {
                Crouton.makeText(VoiceRecordingActivity.this, "文件下载失败", Style.ALERT).show();
            }
        }
    }

    @Override
    public final void sendRecord(final String path, final int length) {
        Log.d("VoiceRecording", "onRecordFinish");
        voicePath = path;
        myLength = length / 1000;
        if (myLength < 10) {
            myLength = 10;
        }
        playTimerView.setTotalTime(length);
        recording2 = false;
        recordState = State.STATE_HAS_VOICE;
        showState(recordState);
    }

    @Override
    public final void onRecordStopped() {
        updateHintText();
        if (recordState == State.INIT) {
            noRecordLayout.setVisibility(View.VISIBLE);
            hasRecordLayout.setVisibility(View.GONE);
        } else {
            noRecordLayout.setVisibility(View.GONE);
            hasRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRecordStarted() {
        if (recordButton.getText().equals(getString(R.string.press_to_say))) {
            TCAgent.onEvent(this, "按住说话");
        } else if (recordButton.getText().equals(getString(R.string.press_to_resay))) {
            TCAgent.onEvent(this, "按住重录");
        }
        recordButton.setText(R.string.tapup_to_end);
        noRecordLayout.setVisibility(View.VISIBLE);
        hasRecordLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onRecordError() {
        Log.d("VoiceRecording", "onStopPlayVoice");
        Log.d("VoiceRecording", "resetAllVoiceShow");
        resetMyVoiceShow();
        resetChenVoiceShow();
        resetJieVoiceShow();
        playAction = State.ACTION_PLAY_NONE;
        stopPlayer();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!released) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_play:
            Log.d("VoiceRecording", "Btn playVoice my voice");
            if (playAction == State.ACTION_PLAY_NONE) {
                playOrDownloadMyVoice();
            } else if (playAction == State.ACTION_PLAY_MY) {
                onRecordError();
            } else {
                // Switching from a sample to the own clip needs no full stop here, because
                // playMyVoice resets the sample displays and playFile stops the player.
                playOrDownloadMyVoice();
            }
            break;

        case R.id.chen_voice_play:
        case R.id.avatar_image1:
            Log.d("VoiceRecording", "Btn_chen_voice playVoice");
            if (playAction == State.ACTION_PLAY_NONE) {
                playChenVoice();
            } else if (playAction == State.ACTION_PLAY_CHEN) {
                onRecordError();
            } else {
                // A full stop runs first so the previous clip's display is reset before the new
                // clip starts.
                onRecordError();
                playChenVoice();
            }
            break;

        case R.id.jie_voice_play:
        case R.id.avatar_image2:
            Log.d("VoiceRecording", "Btn_jie_voice playVoice");
            if (playAction == State.ACTION_PLAY_NONE) {
                Log.d("VoiceRecording", "mAction == ACTION_PLAY_NONE");
                playJieVoice();
            } else if (playAction == State.ACTION_PLAY_JIE) {
                Log.d("VoiceRecording", "mAction == ACTION_PLAY_JIE");
                onRecordError();
            } else {
                Log.d("VoiceRecording", "mAction == ACTION_PLAY_MY or CHEN");
                onRecordError();
                playJieVoice();
            }
            break;
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        Log.d("VoiceRecording", "onCompletion");
        switch (this.playAction) {
        case State.ACTION_PLAY_MY:
            resetMyVoiceShow();
            break;

        case State.ACTION_PLAY_CHEN:
            resetChenVoiceShow();
            break;

        case State.ACTION_PLAY_JIE:
            resetJieVoiceShow();
            break;
        }
        this.playAction = State.ACTION_PLAY_NONE;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();

        myLengthText = (TextView) findViewById(R.id.text_voice_lengtn);
        chenLengthText = (TextView) findViewById(R.id.chen_voice_time);
        jieLengthText = (TextView) findViewById(R.id.jie_voice_time);
        hintText = (TextView) findViewById(R.id.text1);
        chenPlayButton = (Button) findViewById(R.id.chen_voice_play);
        jiePlayButton = (Button) findViewById(R.id.jie_voice_play);
        playTimerView = (CircleTimerView) findViewById(R.id.btn_play);
        hasRecordLayout = (RelativeLayout) findViewById(R.id.layout_have_record);
        avatarImage1 = (ImageView) findViewById(R.id.avatar_image1);
        avatarImage2 = (ImageView) findViewById(R.id.avatar_image2);

        playTimerView.setOnClickListener(this);
        chenPlayButton.setOnClickListener(this);
        jiePlayButton.setOnClickListener(this);
        avatarImage1.setOnClickListener(this);
        avatarImage2.setOnClickListener(this);

        // A mode of -1 only requests finish. The rest of onCreate still runs, and any mode other
        // than MODE_DUBAI is set up like MODE_BIAO_BAI.
        mode = getIntent().getIntExtra("mode", -1);
        // The intent length is in seconds with a floor of 10, matching sendRecord; the timer gets
        // it in milliseconds.
        myLength = getIntent().getIntExtra("length", 0);
        if (myLength < 10) {
            myLength = 10;
        }
        playTimerView.setTotalTime(myLength * 1000);
        voicePath = getIntent().getStringExtra("path");
        // recording2 starts true, which keeps the upload item disabled until sendRecord delivers a
        // new clip.
        recording2 = true;
        if (mode == -1) {
            finish();
        }
        // A path in the intent means a clip already exists, so the has-record layout and the
        // re-record wording are shown.
        if (TextUtils.isEmpty(voicePath)) {
            recordState = State.INIT;
        } else {
            recordState = State.STATE_HAS_VOICE;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // The mode picks the no-record layout, the texts, the sample asset names and the sample
        // lengths in seconds.
        if (mode == State.MODE_DUBAI) {
            noRecordLayout = (RelativeLayout) findViewById(R.id.layout_no_record);
            hintText.setText(R.string.solo_like_this);
            setTitle(R.string.title_mode_solo);
            chenLength = 50;
            jieLength = 53;
            maleVoiceFile = "male_jianjie.amr";
            femaleVoiceFile = "female_jianjie.amr";
        } else {
            noRecordLayout = (RelativeLayout) findViewById(R.id.layout_no_record2);
            hintText.setText(R.string.biaobai_like_this);
            setTitle(R.string.title_mode_biaodai);
            chenLength = 26;
            jieLength = 54;
            maleVoiceFile = "male_zeou.amr";
            femaleVoiceFile = "female_zeou.amr";
        }
        chenLengthText.setText(chenLength + "\"");
        jieLengthText.setText(jieLength + "\"");
        showState(recordState);

        TCAgent.init(this);
    }

    /**
     * Three independent groups of constants: record states, play actions and modes. The groups
     * reuse the same numbers (STATE_HAS_VOICE and ACTION_PLAY_MY are both 1), so a value is only
     * meaningful for the field it belongs to.
     */
    private static class State {
        /** 初始状态 */
        public static final int INIT = 0;
        /** 已经录制声音状态 */
        public static final int STATE_HAS_VOICE = 1;

        /** 播放我的声音 */
        public static final int ACTION_PLAY_MY = 1;
        /** 播放男声示例 */
        public static final int ACTION_PLAY_CHEN = 2;
        /** 播放女声示例 */
        public static final int ACTION_PLAY_JIE = 3;
        /** 啥也没有播放 */
        public static final int ACTION_PLAY_NONE = 0;

        /** 独白模式 */
        public static final int MODE_DUBAI = 0;
        /** 表白模式 */
        public static final int MODE_BIAO_BAI = 1;
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        executor.shutdownNow();
        released = true;
        super.onDestroy();
    }

    @Override
    public boolean onError(final MediaPlayer mp,
                           final int what,
                           final int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            // mediaplayer process crashed, recreating...
            // release() clears the old player's listeners, so the display is reset here.
            onCompletion(mp);
            mp.release();
            // The replacement player gets the same two listeners. playing is cleared below for
            // every error code.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            break;

        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        default:
            break;
        }
        playing = false;
        // Returning false reports the error as unhandled; Android then calls the completion
        // listener.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_record) {
            final int type = mode == State.MODE_DUBAI ? 1 : 2;
            uploading = true;
            new AudioUploadTask(this, R.string.audio_uploading, voicePath, myLength, type).execute();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    public void onStop() {
        // Leaving the screen stops any playback and resets all clip displays.
        onRecordError();
        super.onStop();
    }
}
