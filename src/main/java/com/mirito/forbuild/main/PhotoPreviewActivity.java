/*
 * Copies the paths extra into its own list, builds the pager pages from it and keeps the title in
 * step with the current page. Deleting removes the current path and rebuilds every page from the
 * shortened list, and deleting the last path leaves at once. Back, the back arrow and a tap on a
 * photo all go through onBackPressed.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.NewPhotoPagerAdapter;
import com.mirito.forbuild.main.model.ImgVideo;

import java.util.ArrayList;

/**
 * Swipe through pictures and videos given as paths or URLs (util.PhotoPreviewIntent). Opened with
 * a delete button (util.PhotoPreviewDetIntent), it answers RESULT_OK with the paths left under
 * "preview_result" when the user goes back.
 */
public class PhotoPreviewActivity extends BaseActivity implements NewPhotoPagerAdapter.PhotoViewClickListener {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_DELETABLE = "extra_deletable";
    public static final String EXTRA_RESULT = "preview_result";

    private ArrayList<String> paths;
    private boolean deletable;
    private ViewPager mViewPager;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview_activity);
        paths = new ArrayList<>();
        // A missing extra leaves an empty list; the pager then has no pages and the title stays
        // blank.
        if (getIntent().getStringArrayListExtra(EXTRA_PHOTOS) != null) {
            paths.addAll(getIntent().getStringArrayListExtra(EXTRA_PHOTOS));
        }
        deletable = getIntent().getBooleanExtra(EXTRA_DELETABLE, false);
        mViewPager = (ViewPager) findViewById(R.id.vp_preview);
        title = (TextView) findViewById(R.id.preview_title);
        ImageView back = (ImageView) findViewById(R.id.image_back);
        TextView det = (TextView) findViewById(R.id.preview_det);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        det.setVisibility(deletable ? View.VISIBLE : View.GONE);
        det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        showPages(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
    }

    private void showPages(int current) {
        ArrayList<ImgVideo> items = new ArrayList<>();
        for (String path : paths) {
            ImgVideo item = new ImgVideo();
            item.setPicurl(path);
            // Only paths ending in mp4 get a path as well as a picurl; a picture keeps an empty
            // path.
            item.setPath(path.endsWith("mp4") ? path : "");
            items.add(item);
        }
        NewPhotoPagerAdapter adapter = new NewPhotoPagerAdapter(this, items);
        adapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(adapter);
        // Clamped into range: a start of 5 with 3 paths shows index 2, and an empty list gives
        // max(0, -1) = 0.
        mViewPager.setCurrentItem(Math.max(0, Math.min(current, paths.size() - 1)));
        updateTitle();
    }

    private void updateTitle() {
        // Passes the 1-based page and the total, e.g. the second of three gives 2 and 3.
        title.setText(paths.isEmpty() ? "" : getString(R.string.image_index, mViewPager.getCurrentItem() + 1, paths.size()));
    }

    private void delete() {
        if (paths.isEmpty()) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        // The deleted path is taken out of the same list that later becomes the result.
        paths.remove(current);
        if (paths.isEmpty()) {
            onBackPressed();
            return;
        }
        // Reopening at the same index shows the next path; if the last one was deleted it clamps
        // back, e.g. deleting index 2 of 3 leaves 2 paths and shows index 1.
        showPages(current);
    }

    @Override
    public void OnPhotoTapListener(View view, float x, float y) {
        // A tap on the photo leaves just as back does, so a deletable preview still returns its
        // list.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only a deletable preview sets a result; any other caller gets the default cancelled
        // result with no data.
        if (deletable) {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, paths);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }
}
