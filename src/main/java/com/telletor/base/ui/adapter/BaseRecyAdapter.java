package com.telletor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.telletor.ar.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter of the app: a data list of T, optional header and footer views before and after it,
 * item click listeners and a load-more footer (drawn by {@link LoadMoreView}) that asks the
 * {@link OnLoadMoreListener} for the next page once it is bound. Subclasses create and bind the
 * item rows; positions handed to them and to the listeners are data positions. VH is the row
 * holder type, a RecyclerView.ViewHolder.
 */
public abstract class BaseRecyAdapter<T, VH> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseRecyAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_LOAD_MORE = -1003;
    private static final int TYPE_EMPTY = -1004;
    private static final int LOAD_MORE_IDLE = 0, LOAD_MORE_LOADING = 1, LOAD_MORE_FAIL = 2, LOAD_MORE_END = 3;

    public Context mContext;
    public List<T> data = new ArrayList<>();
    public List<T> mData = data;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager spannedGrid;
    /** Whether the header stays above the empty view; otherwise an empty list shows the empty view alone. */
    private boolean headerAndEmpty;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    /** Holds the view shown in place of the items while there are none. */
    public FrameLayout emptyLayout;
    public LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = false;
    private int loadMoreStatus = LOAD_MORE_IDLE;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Binds an item row. A subclass overrides either this form, typed by the adapter's parameters,
     * or the untyped one below, which this form hands on to.
     */
    public void onBindItemViewHolder(VH holder, T item) {
        onBindItemViewHolder((RecyclerView.ViewHolder) holder, (Object) item);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
    }

    /**
     * View type of the item at a data position.
     */
    public int onGetItemViewType(int position) {
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        this.recyclerView = recyclerView;
        spanWholeRows();
    }

    /** Run when attached and before each layout (getItemCount), so that a grid set after attaching is spanned too. */
    private void spanWholeRows() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager && recyclerView.getLayoutManager() != spannedGrid) {
            // In a grid the header, footer, empty view and load-more row each take a whole row; the items keep the
            // span sizes of the grid's own lookup.
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            spannedGrid = grid;
            GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean whole = type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_LOAD_MORE || type == TYPE_EMPTY;
                    return whole ? grid.getSpanCount() : items.getSpanSize(position);
                }
            });
        }
    }

    /** The list this adapter is attached to, or null before it is. */
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setHeaderAndEmpty(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        spanWholeRows();
        return getHeaderLayoutCount() + getDataRowCount() + getFooterLayoutCount() + (isLoadMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        int index = position - headers;
        if (index < getDataRowCount()) {
            return isEmptyShown() ? TYPE_EMPTY : onGetItemViewType(index);
        }
        index -= getDataRowCount();
        return index < getFooterLayoutCount() ? TYPE_FOOTER : TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        switch (viewType) {
            case TYPE_HEADER:
                return new BaseViewHolder(detach(headerLayout));
            case TYPE_FOOTER:
                return new BaseViewHolder(detach(footerLayout));
            case TYPE_EMPTY:
                return new BaseViewHolder(detach(emptyLayout));
            case TYPE_LOAD_MORE:
                BaseViewHolder footer = new BaseViewHolder(parent, R.layout.base_load_more_footer);
                footer.itemView.setOnClickListener(v -> {
                    if (loadMoreStatus == LOAD_MORE_FAIL) {
                        loadMoreStatus = LOAD_MORE_IDLE;
                        notifyItemChanged(getItemCount() - 1);
                    }
                });
                return footer;
            default:
                RecyclerView.ViewHolder holder = onCreateItemViewHolder(parent, viewType);
                bindClickListeners(holder);
                return holder;
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void bindClickListeners(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && position >= 0 && position < data.size()) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
            return onItemLongClickListener != null && position >= 0 && position < data.size()
                    && onItemLongClickListener.onItemLongClick(v, position);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_EMPTY) {
            return;
        }
        if (viewType == TYPE_LOAD_MORE) {
            bindLoadMore((BaseViewHolder) holder);
            return;
        }
        onBindItemViewHolder((VH) holder, data.get(position - getHeaderLayoutCount()));
    }

    private void bindLoadMore(BaseViewHolder holder) {
        if (loadMoreStatus == LOAD_MORE_IDLE && onLoadMoreListener != null) {
            loadMoreStatus = LOAD_MORE_LOADING;
            holder.itemView.post(onLoadMoreListener::onLoadMore);
        }
        loadMoreView.showLoading(holder, loadMoreStatus == LOAD_MORE_LOADING ? View.VISIBLE : View.GONE);
        loadMoreView.showLoadFailed(holder, loadMoreStatus == LOAD_MORE_FAIL ? View.VISIBLE : View.GONE);
        loadMoreView.showNoMore(holder, loadMoreStatus == LOAD_MORE_END ? View.VISIBLE : View.GONE);
    }

    private boolean isEmptyShown() {
        return emptyLayout != null && data.isEmpty();
    }

    private int getDataRowCount() {
        return isEmptyShown() ? 1 : data.size();
    }

    /**
     * The view stands in place of the items while the list is empty.
     */
    public final void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(detach(emptyView));
        notifyDataSetChanged();
    }

    private boolean isLoadMoreShown() {
        return loadMoreEnabled && onLoadMoreListener != null && !data.isEmpty()
                && !(loadMoreStatus == LOAD_MORE_END && loadMoreView.footerHidden);
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        loadMoreEnabled = true;
        loadMoreStatus = LOAD_MORE_IDLE;
    }

    public final void setEnableLoadMore(boolean enable) {
        if (loadMoreEnabled != enable) {
            loadMoreEnabled = enable;
            loadMoreStatus = LOAD_MORE_IDLE;
            notifyDataSetChanged();
        }
    }

    /**
     * The page asked for has come; the next bind of the footer asks for one more.
     */
    public final void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_IDLE);
    }

    /**
     * The page asked for failed; the footer offers a reload on tap.
     */
    public final void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    /**
     * There are no more pages; the footer says so and asks for none.
     */
    public final void loadMoreEnd() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    private void setLoadMoreStatus(int status) {
        boolean shown = isLoadMoreShown();
        loadMoreStatus = status;
        if (shown || isLoadMoreShown()) {
            notifyDataSetChanged();
        }
    }

    public final boolean isLoading() {
        return loadMoreStatus == LOAD_MORE_LOADING;
    }

    public final List<T> getData() {
        return data;
    }

    /**
     * The item at a data position, or null when there is none.
     */
    public final T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public final int getListSize() {
        return data.size();
    }

    /**
     * Takes the caller's list itself as the data (a null list: a new empty one), so that the caller's later changes
     * to it show after a notify; paging starts over.
     */
    public void setNewData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        mData = data;
        loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    /**
     * Replaces all items (a null list empties the adapter); paging goes on as it was.
     */
    public void replaceData(Collection<? extends T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public final void addData(Collection<? extends T> list) {
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public final void addData(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public final void addData(int position, Collection<? extends T> list) {
        if (list != null && !list.isEmpty()) {
            data.addAll(position, list);
            notifyDataSetChanged();
        }
    }

    public void remove(T item) {
        remove(data.indexOf(item));
    }

    public void remove(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public final void clearItems() {
        data.clear();
        notifyDataSetChanged();
    }

    public final int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 || (isEmptyShown() && !headerAndEmpty) ? 0 : 1;
    }

    public final int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Header views stand one under another above the items, in the order they were added.
     */
    public final void addHeaderView(View header) {
        addHeaderView(header, null);
    }

    public final void addHeaderView(View header, ViewGroup.LayoutParams params) {
        if (headerLayout == null) {
            headerLayout = newLayout(header.getContext());
        }
        if (params == null) {
            headerLayout.addView(detach(header));
        } else {
            headerLayout.addView(detach(header), new LinearLayout.LayoutParams(params));
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the given view the only header.
     */
    public final void setHeaderView(View header) {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        addHeaderView(header);
    }

    public final void removeAllHeaderView() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public final void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newLayout(footer.getContext());
        }
        footerLayout.addView(detach(footer));
        notifyDataSetChanged();
    }

    private static LinearLayout newLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }
}
