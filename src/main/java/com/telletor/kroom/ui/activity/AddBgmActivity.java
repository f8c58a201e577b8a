/*
 * Screen for choosing local audio files to add to the shared LocalMusicManager play list. On
 * creation it registers as a MusicCallBack and passes the current play list to the adapter so
 * those songs are excluded. It then asks for the audio-read permission and, once that is granted,
 * shows a scan dialog while the manager scans; onScanCompleted fills the adapter and closes the
 * dialog. A search field filters the list, a select-all toggle checks every item, and the add
 * button puts the checked items at the front of the play list, saves them to the local database
 * and closes the screen.
 */
package com.telletor.kroom.ui.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.LocalMusicManager;
import com.telletor.kroom.entity.BgmMusicInfo;
import com.telletor.kroom.ui.adapter.BgmAddAdatper;
import com.telletor.kroom.ui.dialog.BgmScanDialog;
import com.telletor.view.ClearEditText;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.db.BgmLocalDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AddBgmActivity extends BasicActivity implements LocalMusicManager.MusicCallBack, View.OnClickListener {

    /**
     * Used as plain zero: count thresholds, the no-icon argument to the empty view, index into
     * grantResults and the insert position in the play list.
     */
    public static final int DEFAULT_VALUE = 0;

    public LinearLayout searchLayout;
    public LoadingDialogView loadingView;
    public NoDataView2 noDataView;
    public ClearEditText searchEdit;
    public TextView searchTrigger;
    public ActionMenuView actionMenuView;
    public RecyclerView recyclerView;
    public BgmAddAdatper adapter;
    public TextView selectAllView;
    public TextView addButton;
    /**
     * Set only while a scan started from this screen is running; onScanCompleted uses it to decide
     * whether to close the dialog and report completion.
     */
    public BgmScanDialog scanDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_bgm);

        actionMenuView = findViewById(R.id.action);
        searchEdit = findViewById(R.id.search);
        searchTrigger = findViewById(R.id.tvSearch);
        noDataView = findViewById(R.id.noDataView);
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerview);
        selectAllView = findViewById(R.id.checkView);
        addButton = findViewById(R.id.tvAdd);
        searchLayout = findViewById(R.id.llSearch);

        setupToolbar(R.string.local_music);
        ToolBarUtil.setActionBarColor(this, 0);
        selectAllView.setText(ArbChatApplication.getResString(R.string.select_all));
        searchTrigger.setText(ArbChatApplication.getResString(R.string.search_local_music));
        searchEdit.setHint(ArbChatApplication.getResString(R.string.search_local_music));
        addButton.setText(ArbChatApplication.getResString(R.string.add_to_play_list));

        // The cast requires noDataView's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ViewUtil.dp2px(120.0F);
        noDataView.setLayoutParams(layoutParams);

        adapter = new BgmAddAdatper();
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int position) {
                BgmMusicInfo item = adapter.getItem(position);
                // An item that is not checked after the click means not everything is selected, so
                // the select-all state is cleared.
                boolean contains = adapter.getCheckedItems().contains(item);
                if (!contains) {
                    selectAllView.setSelected(false);
                }
                // Add is enabled only while at least one item is checked.
                addButton.setEnabled(adapter.getCheckedItems().size() > DEFAULT_VALUE);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodUtils.hideSoftInput(searchEdit);
                    // Filtering runs asynchronously and reports the match count; zero shows the
                    // no-results text with icon id 0.
                    adapter.getFilter().filter(searchEdit.getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            if (count > DEFAULT_VALUE) noDataView.hide();
                            else noDataView.showWithIconAndTextRes(DEFAULT_VALUE, R.string.no_matching_results);
                        }
                    });
                }
                // Returning false does not consume the action, so default editor handling still
                // runs.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters, so results follow typing without pressing search.
                adapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        loadingView.hide();
                        if (count > DEFAULT_VALUE) noDataView.hide();
                        else noDataView.showWithIconAndTextRes(DEFAULT_VALUE, R.string.no_matching_results);
                    }
                });
            }
        });

        final KeyboardUtil keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.setKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int height) { }
            @Override
            public void onKeyboardHidden() {
                // The field collapses back to the trigger only when it is empty, so a typed query
                // stays visible after the keyboard closes.
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    searchTrigger.setVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.GONE);
                }
            }
        });

        LocalMusicManager manager = LocalMusicManager.instance;
        manager.addCallBack(this);
        // Applying the current play list now excludes already-added songs before any scan result
        // arrives.
        onPlayListChanged(manager.getPlayList());

        // A scan, or a permission prompt, starts on every creation.
        requestPermissionAndScan();

        searchTrigger.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press that starts outside the focused field hides the keyboard; super still
        // dispatches the event, so the tap also reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isTouchOutsideEditText(v, ev)) {
                IBinder token = v.getWindowToken();
                if (token != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onDestroy() {
        LocalMusicManager manager = LocalMusicManager.instance;
        // Unregistering stops the manager and onClick's callback loop from calling into a
        // destroyed screen.
        manager.callBacks.remove(this);

        super.onDestroy();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Items are inflated into actionMenuView, not into the passed menu. Tapping the item reruns the
        // permission check and the scan.
        actionMenuView.getMenu().clear();
        // Clearing first keeps repeated onPrepareOptionsMenu calls from stacking duplicate items.
        this.getMenuInflater().inflate(R.menu.menu_action, actionMenuView.getMenu());
        MenuItem item = actionMenuView.getMenu().findItem(R.id.action_desc);
        item.setTitle(ArbChatApplication.getResString(R.string.automatic_scan));
        actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                requestPermissionAndScan();
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    public final void requestPermissionAndScan() {
        String permission;
        // From API 33 (TIRAMISU) audio files are read under READ_MEDIA_AUDIO; older versions use
        // the storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = "android.permission.READ_MEDIA_AUDIO";
        } else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // 111 is the code onRequestPermissionsResult matches on.
            int requestCode = 111;
            final String[] perms = {permission};
            ActivityCompat.requestPermissions(this, perms, requestCode);
        } else {
            BgmScanDialog dialog;
            Bundle args = new Bundle();
            dialog = new BgmScanDialog();
            dialog.setArguments(args);
            // Kept so onScanCompleted can dismiss it.
            scanDialog = dialog;
            dialog.show(getSupportFragmentManager(), "");
            // Results come back through onScanCompleted on this registered callback.
            LocalMusicManager.instance.scanLocalMusic();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are not ours.
        if (requestCode != 111) {
            return;
        }
        // an interrupted request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        // Only one permission was requested, so the first result is the only one.
        int result = grantResults[DEFAULT_VALUE];
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Rerunning now passes the check and starts the scan.
            requestPermissionAndScan();
            return;
        }
        String appName = ArbChatApplication.getResString(R.string.app_name);
        RcConfirmDialog dialog = new RcConfirmDialog(this);
        // Back, outside touches and pause cannot close the dialog, so the user must pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.canceledOnPause = false;
        dialog.setTitle(ArbChatApplication.getResString(R.string.permission_not_allow));
        String content = ArbChatApplication.getResString(R.string.storage_permission_not_allow_content);
        // The app name fills both format arguments of the explanation text.
        String text = Utils.formatArgs(content, appName, appName);
        dialog.content = text;
        String allowed = ArbChatApplication.getResString(R.string.allow_permission);
        dialog.positiveText = allowed;
        dialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int dialogButtonType) {
                dialog.dismiss();
                // On API 33 and up the runtime prompt is requested again; on older versions the
                // app settings page is opened for a manual grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    final String[] perms = new String[] {"android.permission.READ_MEDIA_AUDIO"};
                    ActivityCompat.requestPermissions(AddBgmActivity.this, perms, 111);
                } else {
                    ActivityUtil.openAppSettings(getApplicationContext(), getPackageName());
                }
            }
        };
        String cancel = ArbChatApplication.getResString(R.string.cancel);
        dialog.negativeText = cancel;
        dialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int dialogButtonType) {
                dialog.cancel();
            }
        };
        dialog.show();
    }

    @Override
    public final void onPlayListChanged(ArrayList<BgmMusicInfo> infos) {
        // Songs already in the play list are hidden from the choices.
        adapter.excludeItems(infos);
    }

    @Override
    public final void onScanCompleted(ArrayList<BgmMusicInfo> infos) {
        // Data is replaced even when scanDialog is null; only a scan started here closes the
        // dialog and shows the completion status.
        adapter.replaceData(infos);
        if (scanDialog != null) {
            // dismissAllowingStateLoss avoids an IllegalStateException if the activity's state was
            // already saved, for example while in the background.
            scanDialog.dismissAllowingStateLoss();
            scanDialog = null;
            showStatus(R.string.scan_completed);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvSearch:
            case R.id.llSearch:
                searchEdit.setVisibility(View.VISIBLE);
                searchTrigger.setVisibility(View.GONE);
                InputMethodUtils.showSoftInput2(searchEdit);
                break;
            case R.id.checkView:
                // Toggles select-all and applies the new state to every item, then re-evaluates
                // whether Add can be used.
                selectAllView.setSelected(!selectAllView.isSelected());
                adapter.checkAll(selectAllView.isSelected());
                addButton.setEnabled(adapter.getCheckedItems().size() > DEFAULT_VALUE);
                break;
            case R.id.tvAdd:
                List<BgmMusicInfo> checkedItems = adapter.getCheckedItems();
                LocalMusicManager manager = LocalMusicManager.instance;
                ArrayList<BgmMusicInfo> list = manager.playList;
                // Checked items go in at index 0, ahead of existing entries: play list [A, B] plus
                // checked [C, D] becomes [C, D, A, B].
                list.addAll(DEFAULT_VALUE, checkedItems);
                ArrayList<LocalMusicManager.MusicCallBack> callBacks = manager.callBacks;
                for (LocalMusicManager.MusicCallBack callBack : callBacks) {
                    // Each callback, this screen included, receives its own copy, so no callback
                    // can change the manager's list through the argument.
                    callBack.onPlayListChanged(new ArrayList<>(list));
                }
                // A copy of the checked items is persisted, and the screen then closes.
                BgmLocalDbHelper.getInstance().insertMusicInfos(new ArrayList<>(checkedItems));
                finish();
                break;
        }
    }
}
