/*
 * Loads a family's medal list from the server once the view exists and puts it into a recycler
 * list. The adapter is created with the fragment and attached in onCreateView, so the reply only
 * has to replace its data.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.adapter.FamilyFameAdapter;
import com.quavovo.hsing.model.FamilyMedalList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;

/**
 * The hall-of-fame tab of a family page (arguments familyId, isMyFamily): the family's medals,
 * each shown at the level it has reached.
 */
public class FamilyFameFragment extends Fragment {
    public final FamilyFameAdapter adapter = new FamilyFameAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_family_fame, container, false);
        RecyclerView list = root.findViewById(R.id.rv_family_fame);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments; a missing
        // familyId key reads as 0.
        HashMap<String, Object> map = ApiUtils.createRequestMap("Action/Family.getFamilyMedalList");
        map.put("familyId", requireArguments().getInt("familyId"));
        HttpsUtils.getWithListener(map, new OnHttpsListener<BaseRes<FamilyMedalList>>() {
            @Override
            public void onResult(int statusCode, BaseRes<FamilyMedalList> res, int requestCode, Object tag) {
                // The reply can arrive after the fragment has left its activity, hence isAdded; an
                // unsuccessful reply or one without a list leaves the current rows untouched.
                if (isAdded() && res.isSuccess() && res.response_data != null && res.response_data.list != null) {
                    adapter.replaceData(res.response_data.list);
                }
            }

            // Failures are ignored, so the list keeps what it showed, which is empty on first
            // load.
            @Override
            public void onFailure(int statusCode, String msg, int requestCode, Object tag) {
            }
        });
    }
}
