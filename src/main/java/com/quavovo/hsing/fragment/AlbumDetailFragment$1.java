/*
 * Passes a tap on the photo view to the hosting activity's onClick along with the tapped view, and
 * drops the tap coordinates. The cast assumes the activity implements View.OnClickListener, which
 * AlbumDetailFragment checks before it installs this listener.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

class AlbumDetailFragment$1
  implements PhotoViewAttacher.OnViewTapListener
{
  public final AlbumDetailFragment fragment;
  
  public AlbumDetailFragment$1(AlbumDetailFragment albumDetailFragment)
  {
    fragment = albumDetailFragment;
  }
  
  @Override
  public final void onViewTap(View view, float x, float y)
  {
    ((View.OnClickListener)fragment.getActivity()).onClick(view);
  }
}
