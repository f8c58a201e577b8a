/*
 * Lists decoration goods of one type for a party activity in a horizontal row and lets the user
 * pick one. On every visibility change, it reads the activity id, theme type, goods type and any
 * previously chosen goods from the arguments and requests the goods list. It then prepends a
 * default entry and marks the chosen one selected. Tapping an item leaves only that item selected
 * and posts event -638 on the EventBus, carrying the goods type and the chosen goods.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.adapter.PartyDressUpAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ActDecorateGoods;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

public class PartyDressUpFragment extends BasicReportLazyLoadFragment {

    public RecyclerView recyclerView;
    /**
     * Copied from the arguments in onUserVisibleChanged; the click handler puts it in the event
     * payload, so it is 0 until the first visibility change.
     */
    public int goodsType;
    public PartyDressUpAdapter adapter;

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // Runs on every visibility change, including becoming hidden, and requests the list again
        // each time.
        int actId = getArguments().getInt("extra_actid");
        int themeId = getArguments().getInt("extra_theme_type");
        int goodsType = getArguments().getInt("extra_goods_type");
        this.goodsType = goodsType;
        HashMap requestMap = ApiUtils.createRequestMap("Action/RoomAct.getActDecorateGoodsList");
        requestMap.put("actId", actId);
        requestMap.put("goodsType", goodsType);
        requestMap.put("themeType", themeId);
        HttpsUtils.getWithListener(requestMap, new OnHttpsListener<BaseRes<ActDecorateGoods>>() {
            @Override
            public void onResult(int code, BaseRes<ActDecorateGoods> data, int id, Object params) {
                if (data.isSuccess() && data.response_data != null) {
                    List<ActDecorateGoods.GoodsDTO> goods = data.response_data.getGoods();
                    // A default entry flagged with setDefault(true) and tagged with this goods
                    // type is inserted at index 0, which needs the returned list to be non-null
                    // and modifiable.
                    ActDecorateGoods.GoodsDTO noneGoods = new ActDecorateGoods.GoodsDTO();
                    noneGoods.setDefault(true);
                    noneGoods.setType(goodsType);
                    goods.add(0, noneGoods);
                    // When a chosen goods item is in the arguments, the first entry with the same
                    // id is selected; otherwise the default entry is. Example: returned ids 11 and
                    // 12 with extra_goods id 12 selects index 2, after the prepend.
                    if (getArguments().getSerializable("extra_goods") != null) {
                        ActDecorateGoods.GoodsDTO goodsModel =
                                (ActDecorateGoods.GoodsDTO) getArguments().getSerializable("extra_goods");
                        for (int i = 0; i < goods.size(); i++) {
                            if (goods.get(i).getId() == goodsModel.getId()) {
                                goods.get(i).setSelect(true);
                                break;
                            }
                        }
                    } else {
                        noneGoods.setSelect(true);
                    }
                    adapter.replaceData(goods);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id, Object params) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_dress_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new PartyDressUpAdapter();
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                // Walks every item so only the tapped one stays selected; the event is posted only
                // for the tapped position.
                for (int i = 0; i < adapter.getListSize(); i++) {
                    ActDecorateGoods.GoodsDTO goodsModel = (ActDecorateGoods.GoodsDTO) adapter.getItem(i);
                    if (i == position) {
                        goodsModel.setSelect(true);
                        EventBus.Event event = new EventBus.Event(-638);
                        event.payload1 = goodsType;
                        event.payload2 = goodsModel;
                        EventBus.getInstance().post(event);
                    } else {
                        goodsModel.setSelect(false);
                    }
                }
                // Full refresh because the selection of any row may have changed.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
