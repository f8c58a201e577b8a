/*
 * A general RecyclerView holder whose setters look views up by id through a per-holder cache. Each
 * setter does nothing when the id is missing or the view has the wrong type. Adapters can inflate
 * through the parent-and-layout constructor or pass in a ready view.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps a view id to its view, filled lazily by findView.
     */
    public final SparseArray views = new SparseArray<>();

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // only supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(View view) {
        super(view);
    }

    public final void setTextRes(int viewId, int stringRes) {
        setText(viewId, itemView.getContext().getString(stringRes));
    }

    /**
     * Text is applied only when the view is a TextView; other views are left as they are.
     */
    public final void setText(int viewId, CharSequence text) {
        View view = findView(viewId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * The int goes straight to TextView.setTextColor, so it is a color value, not a resource id;
     * setTextColorRes resolves a color resource into such a value first.
     */
    public final void setTextColor(int viewId, int textColorId) {
        View view = findView(viewId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(textColorId);
        }
    }

    public final void setTextColorRes(int viewId, int textColorRes) {
        setTextColor(viewId, ContextCompat.getColor(itemView.getContext(), textColorRes));
    }

    /**
     * A cache miss falls back to findViewById and stores the result. A null result is stored too,
     * so a missing id is looked up again on every call. The view comes as the type the caller
     * assigns it to.
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int viewId) {
        View itemView = this.itemView;
        View view;
        try {
            SparseArray viewSparseArray = views;
            view = (View) viewSparseArray.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                viewSparseArray.put(viewId, view);
            }
        } catch (Exception e) {
            // If reading or writing the cache throws, the view is found directly and is not
            // cached.
            view = itemView.findViewById(viewId);
        }
        return (T) view;
    }

    /**
     * The second argument is the id of the view that receives the drawable.
     */
    public final void setBackground(GradientDrawable background, int ivTagParams) {
        View view = findView(ivTagParams);
        if (null != view) {
            view.setBackground(background);
        }
    }

    public final void setBackgroundRes(int viewId, int resId) {
        View view = findView(viewId);
        if (null != view) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Clears the image of the view with the fixed id ivFirst, if that view is an ImageView.
     */
    public final void clearFirstImage() {
        View view = findView(R.id.ivFirst);
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        }
    }

    public final void setImageResource(int imageViewId, int resId) {
        View view = findView(imageViewId);
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public final void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (null != view) {
            view.setOnClickListener(listener);
        }
    }

    // The same setters under the second names that many adapters call them by.
    public final void setText2(int viewId, CharSequence text) {
        setText(viewId, text);
    }

    public final void setTextColor2(int viewId, int textColor) {
        setTextColor(viewId, textColor);
    }

    public final void setImageResource2(int imageViewId, int resId) {
        setImageResource(imageViewId, resId);
    }

    public final void setOnClickListener2(int viewId, View.OnClickListener listener) {
        setOnClickListener(viewId, listener);
    }

    /**
     * Applies to the view with the fixed id tvTitle and reads the size in dp rather than sp, so
     * the user's font scale does not change it.
     */
    public final void setTitleTextSize(float textSize) {
        View view = findView(R.id.tvTitle);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public final void setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    public final void setSelected(int viewId, boolean flag) {
        View view = findView(viewId);
        if (null != view) {
            view.setSelected(flag);
        }
    }
}
