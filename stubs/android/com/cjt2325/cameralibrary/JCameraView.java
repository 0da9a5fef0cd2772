// Stand-in for com.cjt2325.cameralibrary (not served): the camera view. A camera is a device, so
// this shows no preview: it shows the tip text and three buttons. "拍照" takes a picture as the
// shutter would, a small solid-colour Bitmap handed to JCameraListener.captureSuccess; "返回" and
// "完成" call the left and right ClickListener. It records no video.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class JCameraView extends FrameLayout {

    private static final int CAPTURE = 0x001;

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

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    /** Which of taking pictures (0x101), recording (0x102) or both (0x103) the view offers. */
    public void setFeatures(int state) {
        features = state;
        captureButton.setVisibility((state & CAPTURE) != 0 ? VISIBLE : GONE);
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

    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }
}
