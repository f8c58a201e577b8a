/*
 * Shows face groups as swipeable pages with tabs: an outer ViewPager2 holds one page per group,
 * and each group page holds an inner ViewPager2 whose pages are grids of faces under an indicator
 * row. setFaces copies the groups, builds a FaceGroupAdapter over a snapshot and ties the tab
 * strip to it. Each group holder binds its group, asks the group-select listener whether the group
 * is usable, and sizes every grid page from the measured pager. Face taps travel from FaceAdapter
 * through the holder to OnFaceClickListener, gated by faceEnabled and the group's selection state.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.LoadListener;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FaceLayout extends LinearLayout {
    public ViewPager2 viewPager;
    public TabLayout2 tabLayout;
    /**
     * Latest list passed to setFaces; the adapter and tabs read a separate snapshot, so changes
     * here do not reach the screen until the next setFaces run.
     */
    public final ArrayList<FaceGroup> groups = new ArrayList<>();
    public OnFaceClickListener faceClickListener;
    public OnGroupSelectListener groupSelectListener;
    public FaceGroupAdapter groupAdapter;
    /**
     * Read by the face click gate and copied into each FaceAdapter when a grid page is filled;
     * change it through setFaceEnabled so pages refresh.
     */
    public boolean faceEnabled = true;

    public FaceLayout(Context context) {
        this(context, null);
    }


    /**
     * An unchanged value returns early. Otherwise notifying the outer adapter rebinds attached
     * group pages, and bind refreshes the inner pager, so each grid page picks up the new flag
     * through updatePageAdapter.
     */
    public void setFaceEnabled(boolean answered) {
        if (answered == this.faceEnabled) {
            return;
        }
        this.faceEnabled = answered;
        // The adapter is null until a posted setFaces run has had a non-empty list.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }


    public FaceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The inflated layout must provide viewPager and tabLayout2; other methods use both fields
        // without null checks.
        inflate(context, R.layout.face_page_view, this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout2);
    }


    /**
     * set face group list
     */
    public void setFaces(final List<FaceGroup> newGroups) {
        // Posting runs the update later on the UI thread's queue, after pending layout work, so
        // groups and the adapter change after this method returns.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // A null argument clears the groups just like an empty list.
                groups.clear();
                if (newGroups != null) {
                    groups.addAll(newGroups);
                }
                if (groups.isEmpty()) {
                    // INVISIBLE keeps the pager's space in the layout; any earlier adapter stays
                    // attached.
                    viewPager.setVisibility(View.INVISIBLE);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    // The snapshot keeps the adapter and tab titles apart from later changes to
                    // groups.
                    final ArrayList<FaceGroup> snapshot = new ArrayList<>(groups);
                    groupAdapter = new FaceGroupAdapter(snapshot);
                    // Stable ids here are the positions, see getItemId.
                    groupAdapter.setHasStableIds(true);
                    viewPager.setAdapter(groupAdapter);
                    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                        }
                    });

                    // Rebuilds the tabs, one FaceGroupIcon per group, titled from the snapshot
                    // entry at the tab's position.
                    tabLayout.bindViewPager(viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(TabLayout.Tab tab, int position) {
                            // Exceptions are caught here, so a tab that fails to build keeps its
                            // default content and the rest of the setup goes on.
                            try {
                                FaceGroupIcon faceGroupIcon = new FaceGroupIcon(tabLayout.getContext());
                                faceGroupIcon.setFaceTabName(snapshot.get(position).title);
                                tab.setCustomView(faceGroupIcon);
                            } catch (Exception e) {

                            }
                        }
                    });

                    // A new list always opens on the first group.
                    viewPager.setCurrentItem(0);
                    viewPager.getCurrentItem();
                }
            }
        });

    }

    /**
     * Called only when faceEnabled is true and the tapped face's group is selected; this class
     * does not read the returned boolean.
     */
    public interface OnFaceClickListener {
        /**
         * A click on this face
         */
        boolean onFaceClick(String groupId, Face face);
    }

    public void setOnFaceClickListener(OnFaceClickListener onFaceClickListener) {
        this.faceClickListener = onFaceClickListener;
    }

    /**
     * Asked each time a group page is bound or reattached; it may fill the three views, and
     * returning false shows them as an overlay and locks swiping inside that group.
     */
    public interface OnGroupSelectListener {
        boolean onGroupSelect(String groupId, ImageView iconView, TextView descView, TextView actionView);
    }

    public void setOnGroupListener(OnGroupSelectListener onGroupSelectListener) {
        this.groupSelectListener = onGroupSelectListener;
    }

    /**
     * Hides or shows the tab strip only; the pages are left as they are.
     */
    public void setViewGroupVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
    }

    /**
     * Outer adapter: one page per FaceGroup, each a GHolder with its own inner pager of face
     * grids.
     */
    public class FaceGroupAdapter extends RecyclerView.Adapter<FaceGroupAdapter.GHolder> {

        public List<FaceGroup> groups = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy; setFaces passes a fresh snapshot for
         * this reason.
         */
        public FaceGroupAdapter(ArrayList<FaceGroup> groups) {
            this.groups = groups;
        }

        @Override
        public final int getItemCount() {
            return groups.size();
        }

        @Override
        public final long getItemId(int position) {
            // Ids equal positions, so the stable ids carry no identity beyond the position.
            return position;
        }

        @Override
        public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Runs on the internal RecyclerView of the outer ViewPager2: pages keep a fixed size
            // and item animations are removed.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(null);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setChangeDuration(0L);
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }

        @Override
        public final void onBindViewHolder(@NonNull GHolder holder, int position) {
            // Binding needs the page attached; otherwise bound is cleared and
            // onViewAttachedToWindow performs the bind later.
            if (ViewCompat.isAttachedToWindow(holder.pager)) {
                holder.bind(groups.get(position));
                holder.bound = true;
            } else {
                holder.bound = false;
            }
        }

        @NonNull
        @Override
        public final GHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.face_page_g_view, parent, false));
        }

        @Override
        public final void onViewAttachedToWindow(@NonNull GHolder holder) {
            // Not yet bound: bind now with the group at the holder's current adapter position.
            if (!holder.bound) {
                holder.bind(groups.get(holder.getBindingAdapterPosition()));
                holder.bound = true;
            } else {
                // Already bound: the listener is asked again on each reattach, so the overlay and
                // swipe lock follow its current answer.
                FaceGroup faceGroup = holder.faceGroup;
                if (faceGroup != null && groupSelectListener != null) {
                    boolean lastGroupSelect = holder.groupSelected;
                    holder.groupSelected = groupSelectListener.onGroupSelect(faceGroup.groupId, holder.iconView, holder.descView, holder.actionView);
                    Group groupView = holder.groupView;
                    ViewPager2 pager = holder.pager;
                    if (holder.groupSelected) {
                        groupView.setVisibility(View.GONE);
                        pager.setUserInputEnabled(true);
                    } else {
                        groupView.setVisibility(View.VISIBLE);
                        pager.setUserInputEnabled(false);
                    }

                    // Grid pages copy groupSelected only when filled, so they are refreshed just
                    // when the answer changed, which switches their image options and click gate.
                    if (lastGroupSelect != holder.groupSelected) {
                        pager.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public final void onViewDetachedFromWindow(@NonNull GHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        /**
         * One group page: overlay views shown while the group is not selected, the inner pager of
         * grid pages and its indicator row.
         */
        public class GHolder extends RecyclerView.ViewHolder {
            public final TextView descView;
            public final TextView actionView;
            public final Group groupView;
            public final ImageView iconView;
            public final ViewPager2 pager;
            public final FaceIndicatorView indicator;

            /**
             * True once bind has run for the current binding; lets onViewAttachedToWindow tell a
             * deferred bind apart from a reattach.
             */
            public boolean bound;
            public FaceGroup faceGroup;
            /**
             * Starts true, so with no group-select listener set, faces are clickable and swiping
             * stays enabled.
             */
            public boolean groupSelected = true;

            public GHolder(View itemView) {
                super(itemView);
                groupView = itemView.findViewById(R.id.group);
                actionView = itemView.findViewById(R.id.tvGroupAction);
                iconView = itemView.findViewById(R.id.ivGroup);
                descView = itemView.findViewById(R.id.tvGroupDesc);
                pager = itemView.findViewById(R.id.viewPager);
                indicator = itemView.findViewById(R.id.indicator);

                // Moves the highlight: the previous marker goes back to the unselected drawable,
                // then the marker at the new page gets the selected one. getChildAt returns null
                // for an index with no child, such as right after bind cleared the indicator.
                pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        ImageView image = (ImageView) indicator.getChildAt(indicator.selectedIndex);
                        if (image != null) {
                            image.setImageResource(indicator.unselectedDrawableRes);
                        }
                        indicator.selectedIndex = position;
                        image = (ImageView) indicator.getChildAt(indicator.selectedIndex);
                        if (image != null) {
                            image.setImageResource(indicator.selectedDrawableRes);
                        }
                    }
                });

                // Inner adapter: each page is a RecyclerView grid for one page of faces; its count
                // follows faceGroup, so bind sets faceGroup before notifying it.
                pager.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {

                    @Override
                    public final int getItemCount() {
                        FaceGroup faceGroup = GHolder.this.faceGroup;
                        return faceGroup == null ? 0 : faceGroup.pages.size();
                    }

                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                        // Cell sizes derive from the pager's measured width, so a page bound
                        // before measurement waits for a layout pass.
                        if (pager.getMeasuredWidth() > 0) {
                            GHolder.updatePageAdapter(GHolder.this, (FaceAdapter) ((RecyclerView) holder.itemView).getAdapter(), position);
                        } else {
                            // the page size depends on the pager size, so wait until it is measured
                            pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    if (pager.getMeasuredWidth() > 0) {
                                        // Removed first so this listener acts at most once per
                                        // bind.
                                        pager.removeOnLayoutChangeListener(this);
                                        int currentPosition = holder.getBindingAdapterPosition();
                                        // Skips the update when holder.getBindingAdapterPosition() no longer equals the
                                        // position captured at bind time, so a reused page is not
                                        // filled with another page's faces.
                                        if (currentPosition == position) {
                                            GHolder.updatePageAdapter(GHolder.this, (FaceAdapter) ((RecyclerView) holder.itemView).getAdapter(), position);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @NonNull
                    @Override
                    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        // The page view is the grid itself; BaseViewHolder wraps it and the bind
                        // step reads its FaceAdapter back from itemView.
                        RecyclerView recyclerView = new RecyclerView(parent.getContext());
                        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        recyclerView.getContext();
                        // The span count is fixed from the group's columns at the time the page
                        // view is created.
                        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(GHolder.this.faceGroup.columns));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemAnimator(null);
                        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                        if (itemAnimator != null) {
                            itemAnimator.setChangeDuration(0L);
                            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                        }
                        // Stable ids are positions, matching FaceAdapter.getItemId.
                        FaceAdapter adapter = new FaceAdapter();
                        adapter.setHasStableIds(true);
                        recyclerView.setAdapter(adapter);
                        // Forwards a tap only when faces are enabled and this group is selected,
                        // reading both values at tap time rather than at bind time.
                        adapter.itemClickListener = new FaceAdapter.OnFaceItemClickListener() {
                            @Override
                            public void onItemClick(Face face) {
                                OnFaceClickListener listener = faceClickListener;
                                if (listener != null && faceEnabled && GHolder.this.groupSelected) {
                                    listener.onFaceClick(GHolder.this.faceGroup.groupId, face);
                                }
                            }
                        };
                        return new BaseViewHolder(recyclerView);
                    }
                });

            }

            // fits the item size into the pager width and spreads the spare height as top padding
            public static void updatePageAdapter(GHolder holder, FaceAdapter adapter, int position) {
                // Writes the derived columns and item size back into the shared FaceGroup, so
                // later pages of the same group start from these values.
                FaceGroup faceGroup = holder.faceGroup;
                // Zero columns fall back to 5.
                faceGroup.columns = faceGroup.columns == 0 ? 5 : faceGroup.columns;
                View pager = holder.pager;
                // Example: measured width 1000 with 5 columns gives 200 per cell; an itemHeight of
                // 150 is kept, while 0 or 250 becomes 200, and itemWidth follows the same rule.
                int itemWidth = pager.getMeasuredWidth() / faceGroup.columns;
                faceGroup.itemHeight = faceGroup.itemHeight > 0 && faceGroup.itemHeight <= itemWidth ? faceGroup.itemHeight : itemWidth;
                faceGroup.itemWidth = faceGroup.itemWidth > 0 && faceGroup.itemWidth <= itemWidth ? faceGroup.itemWidth : itemWidth;
                int paddingTop = 0;
                // With rows set, spare height is split per row: height 500, padding 10 and 10, and
                // 2 rows of 200 leave 80, so each cell gets 40 on top; negative spare gives 0, and
                // rows of 0 add no padding.
                if (faceGroup.rows > 0) {
                    paddingTop = pager.getMeasuredHeight() - faceGroup.rows * faceGroup.itemHeight - pager.getPaddingTop() - pager.getPaddingBottom();
                    paddingTop = paddingTop > 0 ? paddingTop / faceGroup.rows : 0;
                }
                // position indexes the group's pages, so it has to be below pages.size().
                List<Face> list = faceGroup.pages.get(position);
                int itemWidth1 = faceGroup.itemWidth;
                int itemHeight1 = faceGroup.itemHeight;
                // faceEnabled comes from the enclosing FaceLayout and groupSelected from this
                // holder, both at fill time; FaceAdapter chooses image options and the click gate
                // applies from these copies.
                boolean faceEnabled1 = holder.outerAdapter().outerLayout().faceEnabled;
                boolean selected = holder.groupSelected;
                adapter.topPadding = paddingTop;
                adapter.itemWidth = itemWidth1;
                adapter.itemHeight = itemHeight1;
                adapter.faces = list;
                adapter.faceEnabled = faceEnabled1;
                adapter.groupSelected = selected;
                // Rebinds every cell of this page with the new values.
                adapter.notifyDataSetChanged();
            }

            public final void bind(FaceGroup faceGroup) {
                // The indicator is rebuilt only when a different group object arrives; binding the
                // same group again keeps the markers and the current highlight.
                if (faceGroup != this.faceGroup) {
                    //页码数量改变，更新指示器
                    int indicatorCount = faceGroup == null ? 0 : faceGroup.pages.size();
                    FaceIndicatorView indicatorView = indicator;
                    indicatorView.removeAllViews();
                    indicatorView.selectedIndex = 0;
                    // One marker per page, indicatorSize square with indicatorMargin on both
                    // sides; the first starts selected to match selectedIndex 0.
                    for (int i = 0; i < indicatorCount; i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.indicatorSize, ViewUtil.indicatorSize);
                        params.setMarginStart(ViewUtil.indicatorMargin);
                        params.setMarginEnd(ViewUtil.indicatorMargin);
                        ImageView imageView = new ImageView(indicatorView.getContext());
                        imageView.setImageResource(indicatorView.selectedIndex == i ? indicatorView.selectedDrawableRes : indicatorView.unselectedDrawableRes);
                        indicatorView.addView(imageView, params);
                    }

                }
                this.faceGroup = faceGroup;
                // Refreshes the inner page count and contents for the group just stored.
                pager.getAdapter().notifyDataSetChanged();
                if (groupSelectListener != null) {
                    // faceGroup has to be non-null on this path, since its groupId is read. True
                    // hides the overlay and allows swiping between pages; false shows the overlay
                    // and locks the inner pager.
                    groupSelected = groupSelectListener.onGroupSelect(faceGroup.groupId, iconView, descView, actionView);
                    Group groupView = this.groupView;
                    ViewPager2 pager = this.pager;
                    if (groupSelected) {
                        groupView.setVisibility(View.GONE);
                        pager.setUserInputEnabled(true);
                    } else {
                        groupView.setVisibility(View.VISIBLE);
                        pager.setUserInputEnabled(false);
                    }
                }
            }

            /**
             * Lets the static updatePageAdapter reach the enclosing adapter and, through
             * outerLayout, the FaceLayout.
             */
            private FaceGroupAdapter outerAdapter() {
                return FaceGroupAdapter.this;
            }
        }

        /**
         * Gives holders access to the enclosing FaceLayout's faceEnabled.
         */
        final FaceLayout outerLayout() {
            return FaceLayout.this;
        }

    }


    /**
     * Grid adapter for one page: it holds the faces plus the sizing and state values pushed in by
     * updatePageAdapter, and builds its ImageOptions on first need and reuses them across binds.
     */
    public static class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.VHolder> {
        public interface OnFaceItemClickListener {
            void onItemClick(Face face);
        }

        /**
         * Null until the first fill, which counts as empty.
         */
        public List<Face> faces;
        public int topPadding;
        public int itemWidth;
        public int itemHeight;
        public OnFaceItemClickListener itemClickListener;
        public boolean faceEnabled;
        public boolean groupSelected;
        /**
         * Six cached options: http icons use default, round or vip, other icons use empty,
         * emptyRound or emptyVip.
         */
        public ImageOptions roundOptions;
        public ImageOptions emptyRoundOptions;
        public ImageOptions vipOptions;
        public ImageOptions emptyVipOptions;
        public ImageOptions defaultOptions;
        public ImageOptions emptyOptions;

        @Override
        public final int getItemCount() {
            return faces == null ? 0 : faces.size();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final void onBindViewHolder(@NonNull VHolder holder, int position) {
            final Face face = faces.get(position);
            // Top padding pushes each cell down, spreading the page's spare height across rows.
            holder.itemView.setPadding(0, topPadding, 0, 0);
            ImageView faceView = holder.faceImage;

            // The image's layout size is overwritten on every bind with the values from
            // updatePageAdapter.
            ViewGroup.LayoutParams lp = faceView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            faceView.setLayoutParams(lp);

            // A null entry gets only the padding and size; nothing is loaded and no click listener
            // is set.
            if (face != null) {
                // A tap goes to itemClickListener first, which applies the enabled and selected
                // gate, then to the Sensors Data auto-track helper.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(face);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                ImageOptions options;
                // Options depend on whether iconUrl is an http URL and on a state checked in
                // order: group not selected, then faces disabled, then normal. Example: an http
                // icon in a selected group with faces disabled uses roundOptions.
                if (Utils.isHttpUrl(face.iconUrl)) {
                    if (!groupSelected) {
                        // Built once on first use and kept for later binds; the http variants show
                        // default_diagram while loading and on error, and the not-selected ones
                        // also set a corner radius.
                        if (defaultOptions == null) {
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.errorRes = R.drawable.default_diagram;
                            builder.placeholderRes = R.drawable.default_diagram;
                            builder.cornerRadius = Color.parseColor("#80000000");
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            defaultOptions = new ImageOptions(builder);
                        }
                        options = defaultOptions;
                    } else if (!faceEnabled) {
                        if (roundOptions == null) {
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.errorRes = R.drawable.default_diagram;
                            builder.placeholderRes = R.drawable.default_diagram;
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            // The faces-disabled variants skip the image cache.
                            builder.skipCache = true;
                            roundOptions = new ImageOptions(builder);
                        }
                        options = roundOptions;
                    } else {
                        if (vipOptions == null) {
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.errorRes = R.drawable.default_diagram;
                            builder.placeholderRes = R.drawable.default_diagram;
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            vipOptions = new ImageOptions(builder);
                        }
                        options = vipOptions;
                    }
                } else {
                    // Non-http variants have no placeholder or error drawable and fade in.
                    if (!groupSelected) {
                        if (emptyOptions == null) {
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.fadeIn = true;
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            builder.cornerRadius = Color.parseColor("#e0000000");
                            emptyOptions = new ImageOptions(builder);
                        }
                        options = emptyOptions;
                    } else if (!faceEnabled) {
                        if (emptyRoundOptions == null) {
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            builder.fadeIn = true;
                            builder.skipCache = true;
                            emptyRoundOptions = new ImageOptions(builder);
                        }
                        options = emptyRoundOptions;
                    } else {
                        if (emptyVipOptions == null) {
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
                            builder.fadeIn = true;
                            emptyVipOptions = new ImageOptions(builder);
                        }
                        options = emptyVipOptions;

                    }
                }
                // Loads through the shared image engine into faceView; the load callback does
                // nothing.
                ImageLoader.getInstance().engine.loadImage(face.iconUrl, faceView, options, new LoadListener<Bitmap>() {
                    @Override
                    public void onLoaded(Bitmap value) {

                    }
                });
            }
        }

        @NonNull
        @Override
        public final VHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell inflates face_grid_item; its image size is set at bind time.
            return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.face_grid_item, parent, false));
        }

        /**
         * Holds the face image view of one cell.
         */
        public static class VHolder extends RecyclerView.ViewHolder {
            public final ImageView faceImage;

            public VHolder(View itemView) {
                super(itemView);
                faceImage = itemView.findViewById(R.id.face_image);
                ImageView ivVipImage = itemView.findViewById(R.id.ivVip);
            }
        }
    }

}
