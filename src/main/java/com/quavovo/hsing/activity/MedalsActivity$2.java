/*
 * Draws the worn medals into the activity's three slot views whenever the medal list changes, then
 * fills every slot that no medal claimed with the medal_def default.
 */
package com.quavovo.hsing.activity;

import androidx.lifecycle.Observer;

import com.telletor.anima.SvgaRes;
import com.telletor.ar.R;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.utils.Utils;

import java.util.HashSet;
import java.util.List;

class MedalsActivity$2 implements Observer<List<NewMedal>> {

	@Override
	public final void onChanged(List<NewMedal> list) {
		HashSet hashset = new HashSet();
		int i = 0;
		do {
			AnimPlayView animplayview;
			String s;
			NewMedal newmedal;
			if (i >= list.size())
				break;
			newmedal = list.get(i);
			animplayview = null;
			int j = newmedal.getSlot();
			// Recorded before the view lookup, so a slot number outside 1 to 3 is marked but drawn
			// nowhere; if two medals name one slot, both play and the later one plays last.
			hashset.add(Integer.valueOf(j));
			s = newmedal.getResource_url();
			if (j == 1) {
				animplayview = activity.slot1View;
			} else {
				if (j == 2) {
					animplayview = activity.slot2View;
				} else if (j == 3) {
					animplayview = activity.slot3View;
				}
			}
			if (animplayview != null) {
				// A blank resource_url falls back to the medal's plain url, played as a PNG.
				if (Utils.isBlank(s))
					animplayview.playFromFile(newmedal.getUrl(), SvgaRes.ResType.PNG, null);
				else
					animplayview.play(s, null);
			}
			i++;
		} while (true);
		// Example: medals in slots 1 and 3 leave slot 2 on the default. An empty list resets all
		// three.
		if (!hashset.contains(Integer.valueOf(1)))
			activity.slot1View.play(R.drawable.medal_def, null);
		if (!hashset.contains(Integer.valueOf(2)))
			activity.slot2View.play(R.drawable.medal_def, null);
		if (!hashset.contains(Integer.valueOf(3)))
			activity.slot3View.play(R.drawable.medal_def, null);
	}

	public final com.quavovo.hsing.activity.MedalsActivity activity;

	public MedalsActivity$2(com.quavovo.hsing.activity.MedalsActivity hostActivity) {
		super();
		activity = hostActivity;
	}
}
