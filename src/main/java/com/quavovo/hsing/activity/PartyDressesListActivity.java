package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.adapter.PartyDressListAdapter;
import com.quavovo.hsing.model.ActDecorateGoods;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The purchase list of a party dress-up (from PartyDressesUpActivity): the decorations still to
 * buy with their prices and total. Confirming saves the owned and the bought ones together with
 * Action/RoomAct.saveActDecorate, then returns result 111, which closes the dress-up page too.
 */
public class PartyDressesListActivity extends BasicActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_dresses_list);
        ToolBarUtil.setBackButton(this.getToolbar(), this, "", navigationListener);
        List<ActDecorateGoods.GoodsDTO> buyList = (List<ActDecorateGoods.GoodsDTO>) getIntent().getSerializableExtra("extra_buy_list");
        List<ActDecorateGoods.GoodsDTO> saveList = (List<ActDecorateGoods.GoodsDTO>) getIntent().getSerializableExtra("extra_save_list");
        int actId = getIntent().getIntExtra("extra_actid", 0);
        if (buyList == null) {
            buyList = new ArrayList<>();
        }
        List<ActDecorateGoods.GoodsDTO> all = new ArrayList<>(buyList);
        if (saveList != null) {
            all.addAll(saveList);
        }
        int total = 0;
        for (ActDecorateGoods.GoodsDTO goods : buyList) {
            total += goods.getPrice();
        }
        RecyclerView goodsList = findViewById(R.id.rv_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        PartyDressListAdapter adapter = new PartyDressListAdapter();
        goodsList.setAdapter(adapter);
        adapter.replaceData(buyList);
        ((TextView) findViewById(R.id.tv_total)).setText(String.valueOf(total));
        findViewById(R.id.tv_buy).setOnClickListener(v -> save(actId, all));
    }

    private void save(int actId, List<ActDecorateGoods.GoodsDTO> goods) {
        RcProgressDialog.showProgress(this);
        HashMap<String, Object> map = ApiUtils.createRequestMap("Action/RoomAct.saveActDecorate");
        map.put("rid", KRoomCore.getInstance().getRoomId());
        map.put("actId", actId);
        StringBuilder ids = new StringBuilder();
        for (ActDecorateGoods.GoodsDTO item : goods) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item.getId());
        }
        map.put("ids", ids.toString());
        HttpsUtils.getWithListener(map, new OnHttpsListener<BaseRes<List>>() {
            @Override
            public void onResult(int response_code, BaseRes<List> res, int requestCode, Object tag) {
                RcProgressDialog.dismissProgress();
                if (res.isSuccess()) {
                    setResult(111);
                    finish();
                }
            }

            @Override
            public void onFailure(int http_code, String msg, int requestCode, Object tag) {
                RcProgressDialog.dismissProgress();
            }
        });
    }
}
