/*
 * Handles the full medal list for the viewed user. Both outcomes first call hideKeyboard on the
 * activity, and a result refills the adapter, updates the count text and switches between the
 * count and the empty message.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class MedalsForUserActivity$1 extends OnHttpsListener<BaseRes<List<NewMedal>>> {

	@Override
	public final void onFailure(int resCode, String resData, int requestCode, Object tag) {
		// On failure the list and both text views stay as they were.
		activity.hideKeyboard();
	}

	@Override
	public final void onResult(int resCode, BaseRes<List<NewMedal>> baseRes, int requestCode, Object tag) {
		com.quavovo.hsing.activity.MedalsForUserActivity host = activity;
		host.hideKeyboard();
		// A null body returns before touching any view.
		if (baseRes == null) {
			return;
		}
		List<NewMedal> list = baseRes.response_data;
		// A null list keeps the old adapter data, and the visibility below is still computed from
		// it. Example: five medals give the medal_count text formatted with 5.
		if (list != null) {
			host.adapter.replaceData(list);
			host.medalCountView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.medal_count), Integer.valueOf(list.size())));
		}
		// Decided from the adapter, not the response. INVISIBLE rather than GONE, so both
		// views keep their layout space.
		if (host.adapter.getData().size() == 0) {
			host.medalCountView.setVisibility(View.INVISIBLE);
			host.emptyView.setVisibility(View.VISIBLE);
		} else {
			host.emptyView.setVisibility(View.INVISIBLE);
			host.medalCountView.setVisibility(View.VISIBLE);
		}
	}

	public final com.quavovo.hsing.activity.MedalsForUserActivity activity;

	public MedalsForUserActivity$1(com.quavovo.hsing.activity.MedalsForUserActivity hostActivity) {
		super();
		activity = hostActivity;
	}
}
