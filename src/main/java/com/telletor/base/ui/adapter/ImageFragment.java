/*
 * Shows one photo in a zoomable PhotoView. The pager adapter sets photoInfo before the fragment is
 * attached, and onActivityCreated loads it through ImageLoader, preferring the uri over the path.
 * Taps are passed to the host activity's onClick when that activity implements
 * View.OnClickListener.
 */
package com.telletor.base.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.utils.PhotoInfo;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends Fragment {

	public PhotoView photoView;
	/**
	 * Assigned directly by ImagePagerAdapter rather than kept in the arguments Bundle; when it is
	 * null, no image is loaded.
	 */
	public PhotoInfo photoInfo;
	public ImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.telletor.ar.R.layout.base_image_detail_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
		photoView = (PhotoView) getView().findViewById(com.telletor.ar.R.id.imageView);

		ImageOptions.Builder imgBuilder = new ImageOptions.Builder();
		imgBuilder.rounding = 300;
		imageOptions = new ImageOptions(imgBuilder);

		// A non-null uri takes priority; the path is used only when the uri is null.
		if (photoInfo != null) {
			if (photoInfo.uri != null) {
				ImageLoader.getInstance().displayImageWithOptions(photoInfo.uri, photoView, imageOptions);
			} else {
				ImageLoader.getInstance().displayImageWithOptions(photoInfo.path, photoView, imageOptions);
			}
		}
		Activity activity = getActivity();
		// Without this check the cast in the tap listener would fail for a host that does not
		// handle clicks, so taps are simply not wired up in that case.
		if (activity instanceof View.OnClickListener) {
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					((View.OnClickListener) getActivity()).onClick(view);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (photoView != null) {
			// Clears the drawable so the view no longer holds the loaded image once the fragment
			// is destroyed.
			photoView.setImageDrawable(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (photoView != null) {
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
