/*
 * A three-state button (normal, recording, want-to-cancel) driven by touch events. ACTION_DOWN
 * creates the file and the MediaRecorder and moves to recording. MOVE switches between recording
 * and want-to-cancel by finger height, and UP or CANCEL stops the recorder and either deletes the
 * file or reports it. mState is the guard shared by these steps: a failed start leaves it at
 * normal, so the moves and the release that follow are ignored. The button label always mirrors
 * the state through changeState.
 */
package com.mirito.forbuild.main.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.mirito.forbuild.main.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Hold to talk: pressing starts recording into the app's folder (epm/voice) with MediaRecorder,
 * letting go ends it and hands the length in seconds and the file to the listener. Sliding the
 * finger up and letting go there cancels, and a clip shorter than MIN_SECONDS is dropped. Until
 * the screen has the recording permission (setHasRecordPromission(true)) a press does nothing.
 */
public class AudioRecordButton extends Button {

    /**
     * Receives the length in seconds and the absolute path of a kept clip.
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    /**
     * Clips shorter than this many seconds are deleted instead of reported.
     */
    private static final float MIN_SECONDS = 0.6f;
    /** How far above the button (in dp) the finger must go to cancel. */
    private static final int CANCEL_DP = 50;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private int mState = STATE_NORMAL;
    private boolean hasPermission;
    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStart;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeState(STATE_NORMAL);
    }

    public void setHasRecordPromission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without permission, the event goes to the plain Button handling and nothing is recorded.
        if (!hasPermission) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a recording is under way, for example after a start
                // that failed.
                if (mState != STATE_NORMAL) {
                    changeState(wantToCancel(event.getY()) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cancels if the finger was flagged above the button during a move, or if it is
                // above the button at release.
                finish(mState == STATE_WANT_TO_CANCEL || wantToCancel(event.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
                // The system took the gesture away, so the clip is always discarded.
                finish(true);
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    private boolean wantToCancel(float y) {
        // y is relative to the button's top, so only points above it are negative. For example, at
        // density 2 the limit is -100 px: y = -120 cancels and y = -80 does not.
        return y < -CANCEL_DP * getResources().getDisplayMetrics().density;
    }

    private void start() {
        File dir = new File(FileUtils.APP_PATH_ROOT, "voice");
        dir.mkdirs();
        // The current time in milliseconds keeps file names distinct between presses.
        mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            mFile.createNewFile();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e("AudioRecordButton", "cannot record", e);
            // Frees a recorder that was only partly set up and removes the empty file. The state
            // stays normal, so the release that follows does nothing.
            stopRecorder();
            mFile.delete();
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after recording has really begun, so setup time is not counted in the
        // length.
        mStart = SystemClock.uptimeMillis();
        changeState(STATE_RECORDING);
    }

    private void finish(boolean cancel) {
        if (mState == STATE_NORMAL) {
            return;
        }
        // For example, a release 450 ms after the start gives 0.45 s, which is below MIN_SECONDS,
        // so the file is deleted and the toast is shown.
        float seconds = (SystemClock.uptimeMillis() - mStart) / 1000f;
        stopRecorder();
        changeState(STATE_NORMAL);
        if (cancel) {
            mFile.delete();
        } else if (seconds < MIN_SECONDS) {
            mFile.delete();
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
        } else if (mListener != null) {
            mListener.onFinished(seconds, mFile.getAbsolutePath());
        }
    }

    private void stopRecorder() {
        if (mRecorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when stopped almost at once, before any
            // audio was captured.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        // The recorder is released even when stop failed, and it is cleared so a second call
        // returns at once.
        mRecorder.release();
        mRecorder = null;
    }

    private void changeState(int state) {
        // Every state change also sets the label, which keeps the text and mState in step.
        mState = state;
        switch (state) {
            case STATE_RECORDING:
                setText("松开 结束");
                break;
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                break;
            default:
                setText("按住 说话");
                break;
        }
    }
}
