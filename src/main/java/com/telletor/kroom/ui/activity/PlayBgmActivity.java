/*
 * Shows the play list of local background music and lets the user filter it, play a track, or
 * switch into a selection mode to delete tracks. The add button's visibility serves as the mode
 * flag: visible means play mode, gone means selection mode, and the item click handler and the
 * action menu both read it. LocalMusicManager drives the screen through two callbacks. Play-state
 * changes move the playing highlight, and list updates replace the adapter data. Both callbacks
 * are registered at the end of onCreate and removed in onDestroy, and each hops to the UI thread
 * before touching the adapter. onResume reloads the list on every return, including after the add
 * screen, and closes the screen if nothing is left.
 */
package com.telletor.kroom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.LocalMusicManager;
import com.telletor.kroom.entity.BgmMusicInfo;
import com.telletor.kroom.ui.adapter.BgmPlayAdatper;
import com.telletor.view.ClearEditText;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;
import java.util.List;

public class PlayBgmActivity extends BasicActivity implements LocalMusicManager.MusicCallBack, LocalMusicManager.PlayChanger, View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    public ActionMenuView actionMenu;
    public ClearEditText searchEditText;
    public TextView searchTextView;
    public NoDataView2 noDataView;
    public RecyclerView recyclerView;
    public TextView selectAllCheckView;
    public TextView addButton;
    public TextView deleteButton;
    public LinearLayout deleteLayout;
    public LinearLayout searchLayout;

    public BgmPlayAdatper adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_bgm);
        setupToolbar(R.string.play_list);
        ToolBarUtil.setActionBarColor(this, 0);

        actionMenu = (ActionMenuView) findViewById(R.id.action);

        searchEditText = findViewById(R.id.search);
        searchTextView = findViewById(R.id.tvSearch);
        noDataView = findViewById(R.id.noDataView);
        LoadingDialogView loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerview);
        selectAllCheckView = findViewById(R.id.checkView);
        addButton = findViewById(R.id.tvAdd);
        deleteButton = findViewById(R.id.tvDele);
        deleteLayout = findViewById(R.id.llDele);
        searchLayout = findViewById(R.id.llSearch);
        selectAllCheckView.setText(ArbChatApplication.getResString(R.string.select_all));
        searchTextView.setText(ArbChatApplication.getResString(R.string.search_music));
        searchEditText.setHint(ArbChatApplication.getResString(R.string.search_music));
        addButton.setText(ArbChatApplication.getResString(R.string.add_music));
        deleteButton.setText(ArbChatApplication.getResString(R.string.delete));
        // The cast assumes the empty-state view sits inside a FrameLayout; it is pinned
        // horizontally centred, 120dp below the top of that parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ViewUtil.dp2px(120.0F);
        noDataView.setLayoutParams(layoutParams);

        adapter = new BgmPlayAdatper();
        // The highlight is seeded only when the manager reports playback in progress; otherwise no
        // row starts highlighted even if currentMusic is set.
        adapter.setPlayingMusic((LocalMusicManager.instance.isPlaying()) ? LocalMusicManager.instance.currentMusic : null);
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter ba, View view, int position) {
                BgmMusicInfo item = adapter.getItem(position);
                // A visible add button means play mode, so a tap starts that track. In selection
                // mode, a tap whose item id is not in checkedItems clears the select-all
                // indicator, so it no longer claims every row is checked.
                if (addButton.getVisibility() == View.VISIBLE) {
                    LocalMusicManager.instance.play(item, false);
                } else {
                    if(!adapter.checkedItems.contains(item.id)){
                        selectAllCheckView.setSelected(false);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled here. Returning false leaves the editor's
                // default action processing in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hideSoftInput(searchEditText);
                    adapter.getFilter().filter(searchEditText.getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // A count of zero means the filter matched nothing, so the empty-state
                            // view shows the no-match text with no icon (resource 0).
                            if (count > 0) {
                                noDataView.hide();
                            } else {
                                noDataView.showWithIconAndTextRes(0,R.string.no_matching_results);
                            }
                        }
                    });
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering also runs after every edit, so results follow typing without pressing
                // search, and clearing the text filters with an empty query.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count > 0) {
                            noDataView.hide();
                        } else {
                            noDataView.showWithIconAndTextRes(0,R.string.no_matching_results);
                        }
                    }
                });
            }
        });

        new KeyboardUtil(this).setKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden() {
                // The field collapses back to the search label only when it is empty, so an active
                // query stays visible after the keyboard closes.
                if(TextUtils.isEmpty(searchEditText.getText())){
                    searchTextView.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.GONE);
                }
            }
        });
        searchTextView.setOnClickListener(this);
        selectAllCheckView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Registration comes last, after the adapter exists, because both callbacks use the
        // adapter as soon as they fire.
        LocalMusicManager.instance.addCallBack(this);
        LocalMusicManager.instance.addPlayChanger(this);
    }

    @Override
    public void onDestroy() {
        // The listener lists are edited directly; leaving this activity in them would keep it
        // alive and let callbacks reach a destroyed screen.
        LocalMusicManager.instance.callBacks.remove(this);
        LocalMusicManager.instance.playChangers.remove(this);
        super.onDestroy();
    }

    @Override
    public void onPlayChanged(int playState, BgmMusicInfo playItem) {
        // The manager may call this from a worker thread, so the adapter update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 1 highlights the given item; any other state clears the highlight.
                if (playState == 1) {
                    adapter.setPlayingMusic(playItem);
                } else {
                    adapter.setPlayingMusic(null);
                }
            }
        });
    }

    @Override
    public void onMusicListRefreshed(ArrayList list) {

    }

    @Override
    public void onMusicListUpdated(ArrayList list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.replaceData(list);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so tracks added in AddBgmActivity appear on
        // return. With an empty list the adapter is still updated and then the screen closes.
        ArrayList list = LocalMusicManager.instance.getPlayList();
        adapter.replaceData(list);
        if (list.isEmpty()) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN, and only when some view holds focus and the helper
        // reports the touch outside the edit text. The event is always passed to super, so the tap
        // is still delivered normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isTouchOutsideEditText(v, ev)) {
                IBinder token = v.getWindowToken();
                if (token != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The toolbar's ActionMenuView is rebuilt on every call, not the passed menu. Its single
        // item reads "delete" in play mode and "cancel" in selection mode.
        actionMenu.getMenu().clear();
        getMenuInflater().inflate(R.menu.menu_action, actionMenu.getMenu());
        MenuItem item = actionMenu.getMenu().findItem(R.id.action_desc);
        String state;
        if (addButton.getVisibility() == View.VISIBLE) {
            state = ArbChatApplication.getResString(R.string.delete);
        } else {
            state = ArbChatApplication.getResString(R.string.cancel);
        }
        item.setTitle(state);
        actionMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.action_desc) {
                    // In play mode the tap enters selection mode: rows redraw with selection
                    // state, the add button gives way to the delete bar, and select-all starts
                    // cleared.
                    if (addButton.getVisibility() == View.VISIBLE) {
                        if (!adapter.selectMode) {
                            adapter.selectMode = true;
                            adapter.notifyDataSetChanged();
                        }
                        addButton.setVisibility(View.GONE);
                        deleteLayout.setVisibility(View.VISIBLE);
                        selectAllCheckView.setSelected(false);
                    } else {
                        if (adapter.selectMode) {
                            adapter.selectMode = false;
                            // Leaving selection mode clears checkedItems, so an old selection
                            // cannot reach a later delete.
                            adapter.checkedItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                        addButton.setVisibility(View.VISIBLE);
                        deleteLayout.setVisibility(View.GONE);
                    }
                    // The menu is invalidated so onPrepareOptionsMenu runs again and the item
                    // title follows the new mode.
                    invalidateOptionsMenu();
                }
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
            // Tapping either the label or its container swaps the label for the edit field and
            // opens the keyboard on it.
            case R.id.llSearch:
                searchEditText.setVisibility(View.VISIBLE);
                searchTextView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInput2(searchEditText);
                break;
            case R.id.tvAdd:
                ActivityUtil.startActivitySafely(this, new Intent(this, AddBgmActivity.class));
                break;
            case R.id.tvDele:
                // With nothing checked the delete button does nothing and no dialog appears.
                if (adapter.checkedItems.size() < 1) {
                    return;
                }
                RcConfirmDialog dialog = new RcConfirmDialog(this);
                dialog.message = ArbChatApplication.getResString(R.string.sure_delete);
                dialog.messageGravity = Gravity.CENTER;
                dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog d, int which) {
                        d.dismiss();
                    }
                };
                dialog.positiveText = ArbChatApplication.getResString(R.string.confirm1);
                dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog d, int which) {
                        d.dismiss();
                        //移除了音乐
                        List checkedList = (new ArrayList<>(adapter.checkedItems));
                        LocalMusicManager.instance.deleteMusics(checkedList);
                        // getOriginalValues can return null, hence the check. When it returns a
                        // list, the same entries leave both it and the visible data, so later
                        // filtering cannot bring them back.
                        List<BgmMusicInfo> originalValues = adapter.getOriginalValues();
                        if (originalValues != null) {
                            originalValues.removeAll(checkedList);
                        }
                        adapter.getData().removeAll(checkedList);
                        adapter.notifyDataSetChanged();
                    }
                };
                dialog.show();
                break;
            case R.id.checkView:
                // Each tap flips the indicator, and checkAll applies the new state to every row.
                // For example, a tap while it is cleared checks everything.
                selectAllCheckView.setSelected(!selectAllCheckView.isSelected());
                adapter.checkAll(selectAllCheckView.isSelected());
                break;
            default:
                break;
        }
    }
}
