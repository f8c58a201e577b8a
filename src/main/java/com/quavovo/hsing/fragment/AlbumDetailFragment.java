/*
 * Shows one image in a zoomable PhotoView inside a pager page. onCreateView inflates the layout,
 * and onActivityCreated then finds the photo view. It also routes taps to the activity when the
 * activity is a click listener. Each time the page becomes visible, onUserVisibleChanged reads the
 * image URL from the arguments and loads it, but only under the two album or picture activities.
 * onResume reapplies FIT_CENTER while the page is visible, and onDestroy drops the shown drawable.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.activity.AlbumDetailsActivity;
import com.quavovo.hsing.activity.DynamicBigPictureActivity;
import com.quavovo.hsing.adapter.MomentImagePagerAdapter;

import uk.co.senab.photoview.PhotoView;

public class AlbumDetailFragment
  extends BasicReportLazyLoadFragment
{
  public String imageUrl;
  public PhotoView photoView;
  public ImageOptions imageOptions;
  public boolean userVisible;
  public MomentImagePagerAdapter.OnItemClickListener onItemClickListener;
  
  @Override
  public final void onUserVisibleChanged(boolean visible)
  {
    userVisible = visible;
    if (visible)
    {
      // The URL is re-read on every visible change rather than cached, and it becomes null when
      // the fragment has no arguments.
      imageUrl = (getArguments() != null ? getArguments().getString("extra_image_data") : null);
      if ((AlbumDetailsActivity.class.isInstance(getActivity())) || (DynamicBigPictureActivity.class.isInstance(getActivity())))
      {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The options come from a builder with nothing set, and a new options object is built on
        // each visible change.
        imageOptions = new ImageOptions(builder);
        ImageLoader.getInstance().displayImageWithOptions(imageUrl, photoView, imageOptions);
      }
    }
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.album_detail_fragment_progress_bar);
    photoView = ((PhotoView)getView().findViewById(R.id.imageView));
    if (View.OnClickListener.class.isInstance(getActivity())) {
      photoView.setOnViewTapListener(new AlbumDetailFragment$1(this));
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.image_detail_fragment, container, false);
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // The null check covers a fragment destroyed before onActivityCreated has assigned photoView.
    if (photoView != null) {
      photoView.setImageDrawable(null);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Both conditions are needed: the scale type is only set while the page is visible, and only
    // once the view has been looked up.
    if ((userVisible) && (photoView != null)) {
      photoView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
    }
  }
}
