/*
 * Runs on the UI thread after updateGroups to bring the counter labels in line with the new group
 * shape and charm data. When the shape changed, every label is detached and untagged. Otherwise
 * the text is refreshed in place. Either way, a layout pass is requested when labels must be
 * placed again.
 */
package com.telletor.kroom;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.kroom.entity.CharmInfo;

import java.util.Iterator;
import java.util.List;

class GroupItemDecoration$3 implements Runnable {

	public final GroupItemDecoration decoration;
	public final List<CharmInfo> charmInfos;
	public final boolean changed;

	public GroupItemDecoration$3(GroupItemDecoration decoration, List<CharmInfo> charmInfos, boolean changed) {
		this.decoration = decoration;
		this.charmInfos = charmInfos;
		this.changed = changed;
	}

	@Override
	public final void run() {
		// A group needs positive rows and columns with more than one cell; 1×1 is not a group, nor
		// is 0×3.
		boolean isGroup = this.decoration.columns > 0
				&& this.decoration.rows > 0 && (this.decoration.columns > 1 || this.decoration.rows > 1);
		int size = this.charmInfos == null ? 0 : this.charmInfos.size();
		// With counters shown, a change in the number of charm entries against the labels created
		// (for example 3 entries against 4 labels) forces a relayout.
		boolean needsUpdate = isGroup && this.decoration.showCounter == 1
				&& size != this.decoration.counterViews.size();

		int index = 0;
		Iterator<TextView> iterator = this.decoration.counterViews.values().iterator();

		while (iterator.hasNext()) {
			TextView view = iterator.next();
			ViewParent parent = view.getParent();
			// A shape change detaches every label and clears its tag, so onDraw re-adds it and
			// attaches a new positioning listener.
			if (this.changed) {
				if (parent != null) {
					((ViewGroup) parent).removeView(view);
				}

				view.setTag(R.id.res_display_tag, null);
				continue;
			}
			// Outside group mode, labels are neither retexted nor checked for detachment.
			if (isGroup) {
				// a detached counter view needs a new layout pass to be placed again
				if (parent == null) {
					needsUpdate = true;
					break;
				}
				view.setText(this.decoration.buildCounterText(index));
			}
			index++;
		}

		// Margins are updated before invalidating, so the relayout uses the spacing for the new
		// shape.
		if ((this.changed || needsUpdate) && this.decoration.recyclerView != null) {
			this.decoration.updateMargins();
			RecyclerView recyclerView = this.decoration.recyclerView;
			// invalidate the item decorations
			if (recyclerView.getItemDecorationCount() != 0) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager != null) {
					// This throws if RecyclerView is mid-layout or mid-scroll, the same guard
					// RecyclerView applies when invalidating item decorations.
					layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
				}
				recyclerView.invalidateItemDecorations();
				// requestLayout makes the decorations be measured and drawn again with the new
				// group bounds.
				recyclerView.requestLayout();
			}
		}
	}
}
