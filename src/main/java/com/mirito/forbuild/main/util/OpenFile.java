/*
 * openFile is the only entry point: it wraps the path in a content URI and asks mimeType for a
 * type. mimeType maps the text after the last dot to a type string, with a wildcard type for
 * unknown endings.
 */
package com.mirito.forbuild.main.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.mirito.forbuild.main.DemoCache;

import java.io.File;
import java.util.Locale;

/**
 * Builds the intent that opens a local file in an app that views its type (by extension). The
 * file is shared through the app's FileProvider (a file:// URI is refused from Android 7 on).
 */
public class OpenFile {

    public static Intent openFile(String path) {
        File file = new File(path);
        Context context = DemoCache.getContext();
        // The authority string must match the provider declared in the manifest, and the file must
        // lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.epm.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a context that is not an activity; the read grant
        // lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType(file.getName()));
        return intent;
    }

    private static String mimeType(String name) {
        // Lower-cased with the root locale, so "Report.PDF" gives "pdf"; with no dot, lastIndexOf
        // is -1 and the whole name is used, which usually falls to the default.
        String end = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (end) {
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                // Media types use wildcards, so a viewer for any image, audio or video subtype can
                // match.
                return "image/*";
            case "amr":
            case "mp3":
            case "wav":
                return "audio/*";
            case "mp4":
            case "3gp":
                return "video/*";
            default:
                return "*/*";
        }
    }
}
