// Stand-in for com.cjt2325.cameralibrary (not served): the camera view. A camera is a device, so
// this shows no preview: it shows the tip text and four buttons. "拍照" takes a picture as the
// shutter would, a small solid-colour Bitmap handed to JCameraListener.captureSuccess; "录像"
// starts a recording and "停止" ends it: a new .mp4 file in the save-video folder (with no frames,
// there being no camera) handed to recordSuccess with the recording's length; "返回" and "完成"
// call the left and right ClickListener.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.IOException;

/**
 * Builds its views in code: a tip line at the top and four buttons at the bottom whose handlers
 * call the side ClickListeners, capture() or record(). record() toggles on the recording field, so
 * the first tap creates the file and notes the uptime and the second reports the elapsed
 * milliseconds, clears the field and restores the label; a failed file creation reports onError
 * and stays idle.
 */
public class JCameraView extends FrameLayout {

    private static final int CAPTURE = 0x001;
    private static final int RECORDER = 0x002;

    private String saveVideoPath;
    private int features = 0x103;
    private boolean continuousCapture;
    private boolean continuousRecorder;
    private int mediaQuality;
    private boolean previewing;
    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;
    private TextView tipView;
    private Button captureButton;
    private Button recordButton;
    private File recording;
    private long recordStart;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button left = new Button(context);
        left.setText("返回");
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        captureButton = new Button(context);
        captureButton.setText("拍照");
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        recordButton = new Button(context);
        recordButton.setText("录像");
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        Button right = new Button(context);
        right.setText("完成");
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        buttons.addView(left);
        buttons.addView(captureButton);
        buttons.addView(recordButton);
        buttons.addView(right);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    /** Takes a picture: a small solid-colour Bitmap handed to captureSuccess. */
    private void capture() {
        if (jCameraListener == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(46, 204, 113));
        jCameraListener.captureSuccess(bitmap);
    }

    /** Starts a recording, or ends the one running and hands its file to recordSuccess. */
    private void record() {
        if (recording == null) {
            File folder = new File(saveVideoPath == null ? "." : saveVideoPath);
            folder.mkdirs();
            recording = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
            try {
                recording.createNewFile();
            } catch (IOException e) {
                recording = null;
                if (errorListener != null) {
                    errorListener.onError();
                }
                return;
            }
            recordStart = SystemClock.uptimeMillis();
            recordButton.setText("停止");
            return;
        }
        long duration = SystemClock.uptimeMillis() - recordStart;
        String url = recording.getAbsolutePath();
        recording = null;
        recordButton.setText("录像");
        if (jCameraListener != null) {
            Bitmap firstFrame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            firstFrame.eraseColor(Color.DKGRAY);
            jCameraListener.recordSuccess(url, firstFrame, duration);
        }
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    /** Which of taking pictures (0x101), recording (0x102) or both (0x103) the view offers. */
    public void setFeatures(int state) {
        features = state;
        captureButton.setVisibility((state & CAPTURE) != 0 ? VISIBLE : GONE);
        recordButton.setVisibility((state & RECORDER) != 0 ? VISIBLE : GONE);
    }

    public void setContinuousCapture(boolean continuous) {
        continuousCapture = continuous;
    }

    public void setContinuousRecorder(boolean continuous) {
        continuousRecorder = continuous;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * Only stored; the library uses it as the recorded video's bit rate.
     */
    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        leftClickListener = clickListener;
    }

    public void setRightClickListener(ClickListener clickListener) {
        rightClickListener = clickListener;
    }

    /**
     * Only sets a flag; the library's onResume starts the camera preview, and its onPause stops
     * it.
     */
    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }
}
