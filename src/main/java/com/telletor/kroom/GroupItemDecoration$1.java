/*
 * Runs after a RecyclerView is attached: it applies margins for the current group shape, then
 * registers the decoration, rechecking for null because the view may have been detached before
 * this runs.
 */
package com.telletor.kroom;

class GroupItemDecoration$1 implements Runnable {

	public final GroupItemDecoration decoration;

	public GroupItemDecoration$1(GroupItemDecoration decoration) {
		this.decoration = decoration;
	}

	@Override
	public final void run() {
		this.decoration.updateMargins();
		if (decoration.recyclerView != null) {
			this.decoration.recyclerView.addItemDecoration(this.decoration);
		}
	}
}
