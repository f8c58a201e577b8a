/*
 * Shows a load-more list of moments for one topic type, taken from the fragment arguments, and
 * wires the rows to the more-menu guide, sharing, liking and deletion. The adapter reports row
 * events to NewestTopicDynamicListFragment$4, whose handlers keep state in the public guide and
 * likesView fields. Once the view exists, the fragment creates the share popup and handler and
 * registers with SongActionCore and SoundBottleUtil. onDestroyView releases the handler and
 * unregisters both, so callbacks only arrive between those two calls.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.telletor.base.ui.IPresenter;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.view.guideview.Guide;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.presenter.NewestTopicDynamicListPresenter;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.List;

/**
 * A list of moments with the newest topic
 *
 */
public class NewestTopicDynamicListFragment extends BaseLoadMoreFragment implements SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback {

    /**
     * Typed handle to the adapter made in createAdapter, used where the DynamicItem list is needed
     * directly.
     */
    public DynamicListAdapter adapter4;
    public ShareSongPopupWindow sharePopup;
    public SongShareHandler shareHandler;

    /**
     * Count view of the last tapped like button; the like callbacks update it in place instead of
     * refreshing the whole list.
     */
    public TextView likesView;
    public final static int ZERO_TYPE = 0;
    /**
     * Guide currently showing the more menu, or null before any row tap; the menu handlers dismiss
     * it.
     */
    public Guide guide;

    @Override
    public IPresenter createPresenter() {
        // The fragment must be created with arguments; a missing extra_type_tpid key yields type
        // 0.
        int typeId = getArguments().getInt("extra_type_tpid");
        return new NewestTopicDynamicListPresenter(typeId);
    }

    @Override
    public void lazyLoad(boolean isVisibleToUser, boolean isViewCreated) {
        super.lazyLoad(isVisibleToUser, isViewCreated);
    }

    @Override
    public BaseRecyAdapter createAdapter() {
        adapter4 = new DynamicListAdapter(new NewestTopicDynamicListFragment$4(this), ZERO_TYPE);
        return adapter4;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharePopup = new ShareSongPopupWindow(getActivity());
        shareHandler = SongShareHandler.create(getActivity(), sharePopup);
        SongActionCore.instance.addListener(this);
        SoundBottleUtil.getInstance().addCallback(this);
    }

    @Override
    public void onRefreshed() {

    }

    @Override
    public void onListLoaded() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareHandler != null)
            shareHandler.release();
        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onBottleLiked(int usid, int uid, boolean result) {
        // Only successful likes change state. The first row matching both usid and uid gets its
        // flag set and its count raised. With a known likesView only that view is updated, so 4
        // likes become 5 and it shows "5"; otherwise the adapter redraws.
        if (!result) return;
        for (int i = 0; i < adapter.getListSize(); i++) {
            DynamicItem item = (DynamicItem) adapter.getItem(i);
            if (item != null) {
                if (usid == item.getUsid() && uid == item.getUid()) {
                    item.setLike_flag(1);
                    item.setLikes(item.getLikes() + 1);
                    if (likesView != null) {
                        likesView.setSelected(true);
                        // A count of zero or less shows empty text rather than "0".
                        likesView.setText(item.getLikes() > 0 ? item.getLikes() + "" : "");
                        return;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBottleUnliked(int usid, int uid, boolean result) {
        // Mirrors onBottleLiked: the matching row loses its flag and one like, so 1 becomes 0 and
        // the view shows empty text.
        if (!result) return;
        for (int i = 0; i < adapter.getListSize(); i++) {
            DynamicItem item = (DynamicItem) adapter.getItem(i);
            if (item != null) {
                if (usid == item.getUsid() && uid == item.getUid()) {
                    item.setLike_flag(0);
                    item.setLikes(item.getLikes() - 1);
                    if (likesView != null) {
                        likesView.setSelected(false);
                        likesView.setText(item.getLikes() > 0 ? item.getLikes() + "" : "");
                        return;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCommentPraised(int usid, int commentId, boolean isSuccess) {


    }

    @Override
    public void onCommentUnpraised(int usid, int commentId, boolean isSuccess) {
    }

    @Override
    public void onActionDone() {
    }

    @Override
    public void onCommentAdded(boolean isSamUser, int usid, CommentAddRes result) {

    }

    @Override
    public void onCommentDeleted(int usid, int commentId, boolean isSuccess) {
    }

    @Override
    public void onPublished(boolean isSamUser, DynamicItem item) {

    }

    @Override
    public void onDeleted(Object item) {
        // The payload must be an Integer usid; any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        int usid = (Integer) item;
        List<DynamicItem> data = adapter4.getData();
        for (int i = 0; i < data.size(); i++) {
            DynamicItem it = data.get(i);
            // Only the first row with that usid is removed, and the loop stops there because
            // removal shifts the later indices.
            if (it.getUsid() == usid) {
                data.remove(i);
                adapter4.notifyDataSetChanged();
                break;
            }
        }
    }
}
