/*
 * Launches the system camera for a photo or a video and chooses where the capture is saved on
 * external storage. openCamera builds a timestamped .jpg in the storage root and keeps it in the
 * static tempFile. startToVideo asks createMediaFile for a timestamped .mp4 under Movies/epm. Both
 * check hasSdcard first, pass a file URI below API 24 and a MediaStore insert URI from 24 on, then
 * start the activity with their own request code.
 */
package com.mirito.forbuild.main.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtil {

    /**
     * Request code given to startActivityForResult by openCamera; tempFile below holds the photo
     * file it last chose.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;//拍照
    /** 拍摄的文件 */
    public static File tempFile;
    /**
     * Request code used by startToVideo, distinct from PHOTO_REQUEST_CAREMA so the two results can
     * be told apart.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE  = 0x0c9;



    // 打开相机
    public static void openCamera(Activity mContext) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without mounted storage no EXTRA_OUTPUT is set and tempFile keeps its previous value.
        if (hasSdcard()) {
            // SDCard已装载，创建一个File对象，用于存储拍摄的照片
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            // The name follows year_month_day_hour_minute_second, so two shots in the same second
            // get the same file.
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    filename + ".jpg");

            if (currentapiVersion < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                Uri uri = mContext.getApplication().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

        }
        mContext.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);

    }


    public static void startToVideo(Activity mContext){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri fileUri =null;
        File videoFile=null;

        try {
            //创建用于保存视频的文件

            videoFile = createMediaFile();
            // createMediaFile returns a path without creating the file; the camera app writes
            // the video to that path.
            if (videoFile != null) {
                fileUri = Uri.fromFile(videoFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Below API 24 fileUri is null when no file could be chosen; quality 1 requests high
        // quality.
        if (currentapiVersion < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //视频清晰度
        } else {
            if (videoFile != null) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
                Uri uri = mContext.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            // The limit is in seconds: 3 * 60 = 180, three minutes, and it is set only on this
            // branch.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3 * 60);
        }


        mContext.startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

    }



    //判断Sdcard是否存在
    public static boolean hasSdcard() {

        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);

    }

    public static File createMediaFile() throws IOException {
        File videoDirectory;//文件存放的目录。可以更改
        
        if (hasSdcard()) {
            File sdcard = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES);

            videoDirectory=new File(sdcard,"epm");
        }else{
            // Null tells startToVideo that no output file is available.
            return null;
        }
        
        if (!videoDirectory.exists()) {
            if (!videoDirectory.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String mImageName = "VID_" + timeStamp + "";

        return new File(videoDirectory + File.separator + mImageName + ".mp4");
    }


}
