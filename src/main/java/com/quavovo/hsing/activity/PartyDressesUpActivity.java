/*
 * Lets the user preview and choose decorations for a room activity, then either save owned items
 * directly or hand unowned ones to a purchase list screen. onCreate binds fourteen animation
 * views, reads the activity id from the intent, loads the current decoration set from the server,
 * plays each item (or a fallback drawable) and only then builds a four-page tab pager of
 * PartyDressUpFragment. Later selections arrive as EventBus events of type -638, which replace one
 * of the four goods fields, set modified and redraw that slot. The save button reads those same
 * four fields, so the preview and what is saved always come from the same state.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.view.TabLayout2;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PartyDressUpFragment;
import com.quavovo.hsing.model.ActDecorateGoods;
import com.quavovo.hsing.model.ActDecorateProp;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:生日装扮
 */

public class PartyDressesUpActivity extends BasicActivity implements EventBus.EventSubscriber {
    /**
     * Built lazily on the first call to showExitConfirm and reused after that.
     */
    public XButtonConfirmDialog exitDialog;
    /**
     * Created only on the first visit, when the stored first_party_dress_up flag is still true.
     */
    public RcConfirmDialog firstTipDialog;
    public TabLayout2 tabLayout;
    /**
     * Created only after the decoration set loads, so it stays null when the load fails or actId
     * is 0; onDestroy checks for that.
     */
    public TabLayoutMediator tabMediator;
    public ViewPager2 viewPager;
    /**
     * All ten chair views and the table view play the one chair resource; chair1Play gets the
     * host_chair layer and chairs 2 to 10 get the chair layer.
     */
    public AnimPlayView sitePlay, borderPlay, wallPlay, tablePlay, chair1Play, chair2Play, chair3Play, chair4Play, chair5Play,
            chair6Play, chair7Play, chair8Play, chair9Play, chair10Play;
    // 所有装扮物品
    public ActDecorateGoods.GoodsDTO wallGoods, siteGoods, borderGoods, chairGoods;
    /**
     * backView and saveView get their text in code rather than from the layout.
     */
    public TextView backView, saveView;
    /**
     * actId comes from the extra_actid intent extra, and 0 means no activity, which closes the
     * screen. birthdayUserId selects whose nick and avatar fill the wall.
     */
    public int actId, birthdayUserId;
    /**
     * Becomes true on the first selection event and is never reset, so after any pick, even
     * re-picking the loaded item, leaving asks for confirmation.
     */
    public boolean modified = false;

    /**
     * Indexed by pager position in parallel with goodsTypeOrder: position i shows tabTitles[i] and
     * hosts goods type goodsTypeOrder[i]. For example, position 2 shows goods_type_bg and gets
     * type 0, the wall slot. Both arrays must keep four entries to match getItemCount.
     */
    public final String[] tabTitles = new String[]
            {
                    ArbChatApplication.getResString(R.string.goods_type_decorate),
                    ArbChatApplication.getResString(R.string.goods_type_table),
                    ArbChatApplication.getResString(R.string.goods_type_bg),
                    ArbChatApplication.getResString(R.string.goods_type_frame)
            };


    // 每个标签页对应的装扮类型
    public final int[] goodsTypeOrder = new int[]{1, 3, 0, 2};

    @Override
    public boolean isStatusBarLight() {
        // Fixed false for this screen, whatever the base class does.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 111. Any other result, such as the
        // user backing out of the list screen, keeps this editor open with its current selections.
        super.onActivityResult(requestCode, resultCode, data);
        //111是从保存和购买列表页返回
        if (requestCode == 111 && resultCode == 111) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: confirm only when something was picked.
        if (modified) {
            showExitConfirm();
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below, or the setScaleType calls will
        // fail on a null view.
        setContentView(R.layout.activity_party_dresses_up);

        // 顶部
        sitePlay = findViewById(R.id.svgaScenes);
        // 边框
        borderPlay = findViewById(R.id.svgaFrame);
        // 墙面形象
        wallPlay = findViewById(R.id.svgaDecorativeWall);
        //椅子
        chair1Play = findViewById(R.id.svgaChair1);
        chair2Play = findViewById(R.id.svgaChair2);
        tablePlay = findViewById(R.id.svgaTable);
        chair3Play = findViewById(R.id.svgaChair3);
        chair4Play = findViewById(R.id.svgaChair4);
        chair5Play = findViewById(R.id.svgaChair5);
        chair6Play = findViewById(R.id.svgaChair6);
        chair7Play = findViewById(R.id.svgaChair7);
        chair8Play = findViewById(R.id.svgaChair8);
        chair9Play = findViewById(R.id.svgaChair9);
        chair10Play = findViewById(R.id.svgaChair10);

        // FIT_XY stretches the table and chair animations to fill their view bounds; the top,
        // border and wall views keep the scale type from the layout.
        tablePlay.setScaleType(ImageView.ScaleType.FIT_XY);
        chair1Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair2Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair3Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair4Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair5Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair6Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair7Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair8Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair9Play.setScaleType(ImageView.ScaleType.FIT_XY);
        chair10Play.setScaleType(ImageView.ScaleType.FIT_XY);

        //底部
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.vp2Fragment);
        // Pages change only through tab taps, which the mediator forwards to the pager.
        viewPager.setUserInputEnabled(false);//设置viewPager不可左右滚动

        backView = findViewById(R.id.tv_back);
        backView.setText(ArbChatApplication.getResString(R.string.do_exit));
        // Mirrors onBackPressed so that both exits apply the same modified check.
        backView.setOnClickListener(v -> {
            if (modified) {
                showExitConfirm();
                return;
            }
            finish();
        });

        saveView = findViewById(R.id.tv_save);
        saveView.setText(ArbChatApplication.getResString(R.string.save2));
        saveView.setOnClickListener(v -> {
            // Both lists are rebuilt on each tap from the four current goods fields, so they
            // reflect the latest selections.
            List<ActDecorateGoods.GoodsDTO> buyList = new ArrayList<>();
            List<ActDecorateGoods.GoodsDTO> saveList = new ArrayList<>();

            // 墙面形象
            if (wallGoods != null && !wallGoods.isDefault()) {
                if (!wallGoods.isIsBuy()) {
                    buyList.add(wallGoods);
                } else {
                    saveList.add(wallGoods);
                }
            }

            // 顶部
            if (siteGoods != null && !siteGoods.isDefault()) {
                if (!siteGoods.isIsBuy()) {
                    buyList.add(siteGoods);
                } else {
                    saveList.add(siteGoods);
                }
            }

            //边框
            if (borderGoods != null && !borderGoods.isDefault()) {
                if (!borderGoods.isIsBuy()) {
                    buyList.add(borderGoods);
                } else {
                    saveList.add(borderGoods);
                }
            }

            //桌位
            if (chairGoods != null && !chairGoods.isDefault()) {
                if (!chairGoods.isIsBuy()) {
                    buyList.add(chairGoods);
                } else {
                    saveList.add(chairGoods);
                }
            }

            // A single unowned item sends the whole selection to the list screen, with both lists
            // and the actId. Its result 111 then closes this screen through onActivityResult.
            if (buyList.size() > 0) {
                Intent intent = new Intent(PartyDressesUpActivity.this, PartyDressesListActivity.class);
                intent.putExtra("extra_buy_list", (Serializable) buyList);
                intent.putExtra("extra_save_list", (Serializable) saveList);
                intent.putExtra("extra_actid", actId);
                startActivityForResult(intent, 111);
            } else {
                //直接保存
                RcProgressDialog.showProgress(PartyDressesUpActivity.this);
                HashMap<String, Object> map = ApiUtils.createRequestMap("Action/RoomAct.saveActDecorate");
                map.put("rid", KRoomCore.getInstance().getRoomId());
                map.put("actId", actId);
                StringBuilder builder = new StringBuilder();
                // Joins the ids with commas and no trailing comma: ids 5 and 7 give "5,7". When
                // every slot is null or default, the ids parameter holds no ids.
                for (int i = 0; i < saveList.size(); i++) {
                    builder.append(saveList.get(i).getId());
                    if (i != saveList.size() - 1) {
                        builder.append(",");
                    }
                }
                map.put("ids", builder.toString());
                // The progress dialog is dismissed on both paths. The screen closes only on a
                // successful response, so a failed save leaves the selections in place for another
                // try.
                HttpsUtils.getWithListener(map, new OnHttpsListener<BaseRes<List>>() {
                    @Override
                    public void onResult(int response_code, BaseRes<List> res, int requestCode, Object tag) {
                        RcProgressDialog.dismissProgress();
                        if (res.isSuccess()) {
                            // 成功
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int http_code, String msg, int requestCode, Object tag) {
                        RcProgressDialog.dismissProgress();
                    }
                });
            }

        });

        // 首次进入时弹出提示
        if (LoginedSPUtil.getInstance().getBoolean("first_party_dress_up", true)) {
            // The flag is cleared before the dialog shows, so the tip appears only once even if
            // the user leaves without tapping the button.
            LoginedSPUtil.getInstance().saveBoolean("first_party_dress_up", false);

            // The null check keeps a single dialog instance, although this block runs only once
            // per onCreate.
            if (firstTipDialog == null) {
                firstTipDialog = new RcConfirmDialog(this);
                firstTipDialog.init();
                firstTipDialog.cancelable = true;
                firstTipDialog.message = ArbChatApplication.getResString(R.string.party_dress_up_tips_text);
                firstTipDialog.confirmText = ArbChatApplication.getResString(R.string.i_know);
                firstTipDialog.confirmListener = (dialog, which) -> {
                    dialog.dismiss();
                };
            }
            firstTipDialog.show();
        }

        // Subscribed for the lifetime of the activity and removed in onDestroy. Selection events
        // reach onEvent from here on.
        EventBus.getInstance().subscribe(this, -638);
        // Read after the save listener is set; this is fine because the listener reads the field
        // when it is clicked, not when it is created.
        actId = getIntent().getIntExtra("extra_actid", 0);
        birthdayUserId = getIntent().getIntExtra("extra_birthday_user_id", 0);

        // A missing or zero actId closes the screen at once, with no request sent and no pager
        // built.
        if (actId != 0) {
            HashMap<String, Object> map = ApiUtils.createRequestMap("Action/RoomAct.getActDecorateProp");
            map.put("rid", KRoomCore.getInstance().getRoomId());
            map.put("actId", actId);
            HttpsUtils.getWithListener(map, new OnHttpsListener<BaseRes<ActDecorateProp>>() {
                @Override
                public void onResult(int response_code, BaseRes<ActDecorateProp> res, int requestCode, Object tag) {
                    // If the request fails or returns no data, nothing below runs: the views keep
                    // their layout content and the pager never gets an adapter, so no tabs appear.
                    if (res.isSuccess() && res.response_data != null) {
                        //边框
                        borderGoods = res.response_data.getBorder();
                        if (borderGoods != null) {
                            // Marking server-returned items as bought means an unchanged slot
                            // lands in saveList, not buyList, when the user taps save.
                            borderGoods.setIsBuy(true); //默认已拥有全部装扮
                            borderPlay.play(borderGoods.getResource(), null);
                        } else {
                            // 默认边框
                            borderPlay.play("", null);
                        }

                        //桌位
                        chairGoods = res.response_data.getChair();
                        if (chairGoods != null) {
                            chairGoods.setIsBuy(true);
                            // The one chair resource is played eleven times, and the ShowInfo
                            // layer name picks which part each view shows. Chairs 2 to 10 share a
                            // single PlayDynamicInfo instance.
                            IAnimPlayView.PlayDynamicInfo tableInfo = new IAnimPlayView.PlayDynamicInfo(
                                    new IAnimPlayView.ShowInfo(null, "table", false));
                            tablePlay.play(chairGoods.getResource(), tableInfo);
                            IAnimPlayView.PlayDynamicInfo chair1Info = new IAnimPlayView.PlayDynamicInfo(
                                    new IAnimPlayView.ShowInfo(null, "host_chair", false));
                            chair1Play.play(chairGoods.getResource(), chair1Info);
                            IAnimPlayView.PlayDynamicInfo chairInfo = new IAnimPlayView.PlayDynamicInfo(
                                    new IAnimPlayView.ShowInfo(null, "chair", false));
                            chair2Play.play(chairGoods.getResource(), chairInfo);
                            chair3Play.play(chairGoods.getResource(), chairInfo);
                            chair4Play.play(chairGoods.getResource(), chairInfo);
                            chair5Play.play(chairGoods.getResource(), chairInfo);
                            chair6Play.play(chairGoods.getResource(), chairInfo);
                            chair7Play.play(chairGoods.getResource(), chairInfo);
                            chair8Play.play(chairGoods.getResource(), chairInfo);
                            chair9Play.play(chairGoods.getResource(), chairInfo);
                            chair10Play.play(chairGoods.getResource(), chairInfo);
                        } else {
                            // 默认桌位
                            tablePlay.play(R.drawable.kroom_act_birthday_table, null);
                            chair1Play.play(R.drawable.kroom_act_birthday_seat_bg_0, null);
                            chair2Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair3Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair4Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair5Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair6Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair7Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair8Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair9Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                            chair10Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        }

                        //墙面形象
                        wallGoods = res.response_data.getWall();
                        if (wallGoods != null) {
                            wallGoods.setIsBuy(true); //默认已拥有全部装扮
                            // The code handles both outcomes of getUserInfoIfStale: a value
                            // returned now is drawn at once, and a callback result is drawn when
                            // it arrives, so the wall can be drawn twice.
                            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfoIfStale(birthdayUserId, new NewUserInfoUtil.OnGetUserInfoCallback() {
                                @Override
                                public void onUserInfoResult(boolean success, NewUserInfo userInfo) {
                                    if (success && userInfo != null) {
                                        showBirthdayWall(userInfo, wallGoods);
                                    }
                                }
                            }, null);
                            if (userInfo != null) {
                                showBirthdayWall(userInfo, wallGoods);
                            }
                        } else {
                            wallPlay.play("", null);
                        }

                        //顶部
                        siteGoods = res.response_data.getSite();
                        if (siteGoods != null) {
                            siteGoods.setIsBuy(true);
                            sitePlay.play(siteGoods.getResource(), null);
                        } else {
                            //默认生日顶部
                            sitePlay.play(R.drawable.kroom_act_birthday_site, null);
                        }

                        // viewPager
                        ActDecorateProp response_data = res.response_data;
                        viewPager.setAdapter(new FragmentStateAdapter(PartyDressesUpActivity.this) {
                            @Override
                            public int getItemCount() {
                                // Fixed at four to match tabTitles and goodsTypeOrder; a larger
                                // count would index past both arrays.
                                return 4;
                            }

                            @NonNull
                            @Override
                            public Fragment createFragment(int position) {
                                // Maps the page to its goods type. Each fragment gets actId, theme
                                // type 13, the goods type and the server-loaded item for that
                                // slot, which may be null.
                                int goodsType = goodsTypeOrder[position];
                                ActDecorateGoods.GoodsDTO goods = null;
                                // There is no default branch, so a type outside 0 to 3 leaves
                                // goods null.
                                switch (goodsType) {
                                    case 1:
                                        goods = response_data.getSite();
                                        break;
                                    case 3:
                                        goods = response_data.getChair();
                                        break;
                                    case 0:
                                        goods = response_data.getWall();
                                        break;
                                    case 2:
                                        goods = response_data.getBorder();
                                        break;
                                }
                                Fragment fragment = new PartyDressUpFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("extra_actid", actId);
                                bundle.putInt("extra_theme_type", 13);
                                bundle.putInt("extra_goods_type", goodsType);
                                // Fragments receive the item as first loaded, not selections made
                                // later through events.
                                bundle.putSerializable("extra_goods", goods);
                                fragment.setArguments(bundle);
                                return fragment;
                            }

                        });
                        // Titles are bound by position. attach must follow setAdapter, because
                        // TabLayoutMediator throws when the pager has no adapter at attach time.
                        tabMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                            @Override
                            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                                tab.setText(tabTitles[position]);
                            }
                        });
                        tabMediator.attach();
                    }
                }

                @Override
                public void onFailure(int http_code, String msg, int requestCode, Object tag) {

                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops events from reaching this activity after it is destroyed.
        EventBus.getInstance().unsubscribe(this);
        // Null when the load failed or never ran, so detach is skipped in those cases.
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }

    @Override
    public void onEvent(EventBus.Event e) {
        // Only type -638 is handled. payload1 must be an Integer goods type and payload2 a
        // GoodsDTO. The cast and isDefault call throw if either is null or of another type.
        if (e.type == -638) {
            // Set before the switch, so even an unknown goods type counts as a change for the exit
            // prompt.
            modified = true;
            int goodsType = (int) e.payload1;
            switch (goodsType) {
                case 0:
                    // 墙面形象
                    wallGoods = (ActDecorateGoods.GoodsDTO) e.payload2;
                    // A non-default wall needs the birthday user's info before it can be drawn,
                    // and it is fetched the same way as on the first load.
                    if (!wallGoods.isDefault()) {
                        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfoIfStale(birthdayUserId, new NewUserInfoUtil.OnGetUserInfoCallback() {
                            @Override
                            public void onUserInfoResult(boolean success, NewUserInfo userInfo) {
                                if (success && userInfo != null) {
                                    showBirthdayWall(userInfo, wallGoods);
                                }
                            }
                        }, null);
                        if (userInfo != null) {
                            showBirthdayWall(userInfo, wallGoods);
                        }
                    } else {
                        // Choosing the default wall clears the wall view instead of showing a
                        // fallback drawable.
                        wallPlay.play("", null);
                    }
                    break;
                case 1:
                    // 顶部
                    siteGoods = (ActDecorateGoods.GoodsDTO) e.payload2;
                    // Unlike the wall, a default site falls back to the built-in birthday
                    // drawable.
                    if (!siteGoods.isDefault()) {
                        sitePlay.play(siteGoods.getResource(), null);
                    } else {
                        sitePlay.play(R.drawable.kroom_act_birthday_site, null);
                    }
                    break;
                case 2:
                    // 边框
                    borderGoods = (ActDecorateGoods.GoodsDTO) e.payload2;
                    // A default border clears the view, the same as when the server returns no
                    // border.
                    if (!borderGoods.isDefault()) {
                        borderPlay.play(borderGoods.getResource(), null);
                    } else {
                        borderPlay.play("", null);
                    }
                    break;
                case 3:
                    // 桌位和椅子
                    chairGoods = (ActDecorateGoods.GoodsDTO) e.payload2;
                    // Uses the same layer split as the first load, so a picked chair set is laid
                    // out the same way as a loaded one.
                    if (!chairGoods.isDefault()) {
                        IAnimPlayView.PlayDynamicInfo tableInfo = new IAnimPlayView.PlayDynamicInfo(
                                new IAnimPlayView.ShowInfo(null, "table", false));
                        tablePlay.play(chairGoods.getResource(), tableInfo);
                        IAnimPlayView.PlayDynamicInfo chair1Info = new IAnimPlayView.PlayDynamicInfo(
                                new IAnimPlayView.ShowInfo(null, "host_chair", false));
                        chair1Play.play(chairGoods.getResource(), chair1Info);
                        IAnimPlayView.PlayDynamicInfo chairInfo = new IAnimPlayView.PlayDynamicInfo(
                                new IAnimPlayView.ShowInfo(null, "chair", false));
                        chair2Play.play(chairGoods.getResource(), chairInfo);
                        chair3Play.play(chairGoods.getResource(), chairInfo);
                        chair4Play.play(chairGoods.getResource(), chairInfo);
                        chair5Play.play(chairGoods.getResource(), chairInfo);
                        chair6Play.play(chairGoods.getResource(), chairInfo);
                        chair7Play.play(chairGoods.getResource(), chairInfo);
                        chair8Play.play(chairGoods.getResource(), chairInfo);
                        chair9Play.play(chairGoods.getResource(), chairInfo);
                        chair10Play.play(chairGoods.getResource(), chairInfo);
                    } else {
                        // Restores the same fallback table and seat drawables used when the server
                        // returns no chair item.
                        tablePlay.play(R.drawable.kroom_act_birthday_table, null);
                        chair1Play.play(R.drawable.kroom_act_birthday_seat_bg_0, null);
                        chair2Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair3Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair4Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair5Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair6Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair7Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair8Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair9Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                        chair10Play.play(R.drawable.kroom_act_birthday_seat_bg, null);
                    }
                    break;
            }
        }
    }

    /**
     * 展示壁纸并填充内容
     *
     * @param userInfo 用户信息
     * @param item 壁纸对象
     */
    public void showBirthdayWall(NewUserInfo userInfo, ActDecorateGoods.GoodsDTO item) {
        // The wall item's id picks which named slots of the animation get filled. Id 1 puts the
        // user's nick in "wenan", id 2 adds the avatar in "zhurengong" at 200 by 200, and id 3
        // puts the happy_birthday string in "wenan". Any other id plays the resource with both
        // maps empty. All three text cases use the same color and TextInfo arguments.
        Map<String, IAnimPlayView.ImageInfo> imageHashMap = new HashMap<>();
        Map<String, IAnimPlayView.TextInfo> textHashMap = new HashMap<>();
        switch (item.getId()) {
            case 1:
                textHashMap.put("wenan", new IAnimPlayView.TextInfo(userInfo.nick, Color.parseColor("#ffdd6d46"), 280, 60, 24, false));
                break;
            case 2:
                imageHashMap.put("zhurengong", new IAnimPlayView.ImageInfo(userInfo.avatar, 200, 200));
                textHashMap.put("wenan", new IAnimPlayView.TextInfo(userInfo.nick, Color.parseColor("#ffdd6d46"), 280, 60, 24, false));
                break;
            case 3:
                textHashMap.put("wenan", new IAnimPlayView.TextInfo(ArbChatApplication.getResString(R.string.happy_birthday), Color.parseColor("#ffdd6d46"), 280, 60, 24, false));
                break;
        }
        // The maps are passed even when empty, so unknown ids still play the wall resource.
        IAnimPlayView.PlayDynamicInfo playDynamicInfo = new IAnimPlayView.PlayDynamicInfo(imageHashMap, textHashMap);
        wallPlay.play(item.getResource(), playDynamicInfo);
    }

    public void showExitConfirm() {
        // Built once and reused. Cancel only dismisses it, while confirm closes the screen without
        // saving the selections.
        if (exitDialog == null) {
            exitDialog = new XButtonConfirmDialog(this);
            exitDialog.init();
            exitDialog.message = ArbChatApplication.getResString(R.string.exit_party_dress_up_text);
            exitDialog.cancelText = ArbChatApplication.getResString(R.string.cancel);
            exitDialog.cancelListener = (dialog, which) -> {
                dialog.dismiss();
            };
            exitDialog.confirmText = ArbChatApplication.getResString(R.string.confirm);
            exitDialog.confirmListener = (dialog, which) -> {
                finish();
            };
        }
        exitDialog.show();
    }
}
