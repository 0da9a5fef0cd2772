package com.mirito.forbuild.main.util;

import android.media.MediaMetadataRetriever;

/**
 * The length of a media file.
 */
public class GetFileTime {

    /** The length of the audio or video file at path in whole seconds (rounded up); 0 when it cannot be read. */
    public static int GetTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return 0;
            }
            return (int) Math.ceil(Long.parseLong(duration) / 1000.0);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }
}
