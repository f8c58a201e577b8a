/*
 * Runs after the RecyclerView is detached. It removes each counter label from its parent and
 * clears its placement tag, but keeps it in counterViews, so a later onDraw re-adds the same view
 * and positions it again.
 */
package com.telletor.kroom;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.telletor.ar.R;

import java.util.Iterator;

class GroupItemDecoration$2 implements Runnable {

	public final GroupItemDecoration decoration;

	public GroupItemDecoration$2(GroupItemDecoration decoration) {
		this.decoration = decoration;
	}

	@Override
	public final void run() {
		Iterator<TextView> iterator = this.decoration.counterViews.values().iterator();

		while (iterator.hasNext()) {
			TextView view = iterator.next();
			ViewParent parent = view.getParent();
			// Labels that are already detached are left untouched.
			if (view.getParent() != null) {
				((ViewGroup) parent).removeView(view);
				view.setTag(R.id.res_display_tag, null);
			}
		}

	}
}
