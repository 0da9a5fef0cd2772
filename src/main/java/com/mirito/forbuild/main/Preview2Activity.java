/*
 * Full-screen swipeable preview of a list of images passed in through the launching intent.
 * initView reads the EXTRA_PHOTOS list and the EXTRA_CURRENT_ITEM index, hands the list to
 * NewPhotoPagerAdapter and opens the pager at that index. A page-change listener keeps the toolbar
 * title in the form "current / total". Tapping a photo or the toolbar's up arrow closes the
 * screen.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lzy.imagepicker.view.ViewPagerFixed;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.NewPhotoPagerAdapter;
import com.mirito.forbuild.main.model.ImgVideo;

import java.util.ArrayList;

public class Preview2Activity extends BaseActivity implements NewPhotoPagerAdapter.PhotoViewClickListener {


	public static final String EXTRA_PHOTOS = "extra_photos";
	public static final String EXTRA_CURRENT_ITEM = "extra_current_item";

	/**
	 * Backs both the adapter and the title's total, so it must already hold every item before the
	 * adapter is built and before the first title update.
	 */
	private ArrayList<ImgVideo> paths = new ArrayList<>();
	private ViewPagerFixed mViewPager;
	private NewPhotoPagerAdapter mPagerAdapter;
	private int currentItem = 0;
    private String pos;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		initView();
	}

	private void initView() {
		mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		paths = new ArrayList<>();
		ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
		
		// The "camera_default" entry is removed only when there are fewer than 9 images. With 9 or
		// more it stays in the list and is counted in the total.
		if (images != null && images.size() < 9) {
			if (images.contains("camera_default"))
				images.remove("camera_default");
		}
     	paths.addAll((ArrayList) images);
		// Falls back to page 0 when the intent has no index.
		currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);

		mPagerAdapter = new NewPhotoPagerAdapter(this,  paths);
		mPagerAdapter.setPhotoViewClickListener(this);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(currentItem);
		// Keeps up to 5 pages on each side of the current one alive, so nearby images are not
		// reloaded while swiping.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				// Runs on every scroll frame, not only on selection. The title changes as soon as
				// getCurrentItem reports the new page.
				updateActionBarTitle();
			}

			@Override
			public void onPageSelected(final int position) {}

			@Override
			public void onPageScrollStateChanged(final int state) {}
		});
		// Sets the title once for the starting page, because no scroll event fires when the pager
		// opens.
		updateActionBarTitle();

	}

	private void updateActionBarTitle() {
		// The index is shown 1-based. For example, page 0 of 3 images is passed as 1 and 3 to the
		// image_index format.
		getSupportActionBar().setTitle(getString(R.string.image_index, mViewPager.getCurrentItem() + 1, paths.size()));
	}

	@Override
	public void OnPhotoTapListener(final View view, final float v, final float v1) {
		onBackPressed();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.no_menu_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
