/*
 * Reads a List<Photo> from the "PHOTOS" extra and pages through it with a ViewPager. Its adapter
 * builds one zoomable PhotoView per photo from the photo's local path. The indicator text is set
 * for page 0 in onCreate and again on every page change, and the back view finishes the screen.
 * getCount and initText read photos without a null check, so the starting Intent must carry the
 * list.
 */
package com.rallarex.android.chuanchuan.controller.album.views;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.konggeek.android.common.utils.GeekBitmap;
import com.rallarex.android.chuanchuan.R;
import com.rallarex.android.chuanchuan.controller.AppBaseActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.view.PhotoViewPager;

import java.util.List;

import net.tsz.afinal.annotation.view.FindViewById;
import uk.co.senab.photoview.PhotoView;

/**
 * 已选照片预览
 * 左右滑动浏览
 */
public class PreviewActivity extends AppBaseActivity {
  @FindViewById(id = R.id.back) private View backV;
  @FindViewById(id = R.id.indicator) private TextView indicatorTv;
  @FindViewById(id = R.id.viewpager) private PhotoViewPager viewPagerVp;
  /** 预览的照片 **/
  private List<Photo> photos;

  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      mActivity.finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview);
    photos = (List<Photo>) getIntent().getSerializableExtra("PHOTOS");
    viewPagerVp.setAdapter(new PreviewAdapter());
    viewPagerVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        initText(position);
      }
    });
    // onPageSelected is not fired for the page shown first, so without this call the indicator
    // would not show a position until the first swipe.
    initText(0);
    backV.setOnClickListener(clickListener);
  }

  private void initText(int position) {
    // The position is zero-based, so page index 2 of 5 photos passes 3 and 5 to the format string.
    indicatorTv.setText(getString(R.string.viewpager_indicator, position + 1, photos.size()));
  }

  private class PreviewAdapter extends PagerAdapter {

    @Override public int getCount() {
      return photos.size();
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      View imageLayout = mInflater.inflate(R.layout.item_pager_image, container, false);
      PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
      ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
      // The spinner is hidden at once because the image load is not tracked here.
      spinner.setVisibility(View.GONE);
      GeekBitmap.display("file://" + photos.get(position).getPhotoPath(), imageView);
      container.addView(imageLayout);
      return imageLayout;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page layout itself as the key, so a page matches its key only
      // by identity.
      return view == object;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }
}
