/*
 * Builds each page on demand from the caller's ImgVideo list and removes it when the pager
 * discards it. Because an OnClickListener gets no coordinates, each page records the last touch
 * point on its picture and reports that point with the tap. getItemPosition makes every page
 * rebuild on notifyDataSetChanged, so a changed list shows at once.
 */
package com.mirito.forbuild.main.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.ImgVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per ImgVideo: its picture; a video (non-empty path) also gets a "播放" mark that hands
 * the video to the phone's player. A tap on the picture goes to the PhotoViewClickListener.
 */
public class NewPhotoPagerAdapter extends PagerAdapter {

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }

    private Context mContext;
    /**
     * The caller's list, used as is; getCount reads its size on every call.
     */
    private ArrayList<ImgVideo> paths;
    private PhotoViewClickListener listener;

    public NewPhotoPagerAdapter(Context context, ArrayList<ImgVideo> paths) {
        this.mContext = context;
        this.paths = paths;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.photo_pager_item, container, false);
        ImageView photo = (ImageView) page.findViewById(R.id.iv_pager);
        TextView play = (TextView) page.findViewById(R.id.tv_play);
        final ImgVideo item = paths.get(position);
        Glide.with(mContext).load(item.getPicurl()).into(photo);
        // One array per page, so pages do not share touch points; it holds the point of the most
        // recent touch.
        final float[] touch = new float[2];
        photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch[0] = event.getX();
                touch[1] = event.getY();
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnPhotoTapListener(v, touch[0], touch[1]);
                }
            }
        });
        // The picture comes from getPicurl and the video from getPath; an item with only a picture
        // shows no play mark.
        boolean video = item.getPath() != null && !item.getPath().isEmpty();
        play.setVisibility(video ? View.VISIBLE : View.GONE);
        // Set on every page, but a GONE view takes no clicks, so only a video page can reach play.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(item.getPath());
            }
        });
        // The page must be added to the container here; isViewFromObject then matches it to the
        // returned object by identity.
        container.addView(page);
        return page;
    }

    /** A URL as it is; a file on the phone through the app's FileProvider. */
    private void play(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // A path starting with "/" is taken as a file on the phone; anything else, such as an http
        // URL, is parsed as it stands.
        if (path.startsWith("/")) {
            // getUriForFile throws IllegalArgumentException when no provider under this authority
            // covers the file's directory.
            uri = FileProvider.getUriForFile(mContext, "com.epm.fileprovider", new File(path));
            // Lets the player read the content URI without a storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse(path);
        }
        intent.setDataAndType(uri, "video/*");
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "你的手机没有预览视频程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
