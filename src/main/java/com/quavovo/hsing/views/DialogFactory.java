/*
 * Builds list-style dialogs: the list_dialog layout's ListView is filled by ListDialogAdapter from
 * ListItem entries and placed in a cancelable BaseDialog set to the app's dialog width. The second
 * createListDialog wraps the first, dismissing the dialog on a tap and passing the tapped ListItem
 * to a ListDialogClickListener. The adapter chooses each row's background from its position, so
 * the first and last rows get top and bottom shapes, and colors the label by the item's style
 * code.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory {

	/**
	 * items must hold only ListItem objects, because the adapter casts each entry.
	 */
	public static BaseDialog createListDialog(Context mContext,
			List items, AdapterView.OnItemClickListener listener) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.list_dialog, null);
		ListView listView = (ListView) layout.findViewById(R.id.list_dialog_lv);
		ListDialogAdapter mAdapter = new ListDialogAdapter(items);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(listener);
		BaseDialog baseDialog = new BaseDialog(mContext, R.style.dialog);
		baseDialog.setContentView(layout);
		// Only the width is changed, and it is taken from the application instance rather than
		// mContext.
		WindowManager.LayoutParams lp = baseDialog.getWindow().getAttributes();
		lp.width = ViewUtil.getDialogWidth(ArbChatApplication.instance);
		baseDialog.getWindow().setAttributes(lp);
		baseDialog.setCancelable(true);

		baseDialog.setCanceledOnTouchOutside(true);
		return baseDialog;
	}

	/** Told which entry of a list dialog was chosen. */
	public interface ListDialogClickListener {
		void onClick(ListItem item);
	}

	/**
	 * The list dialog that closes on a choice and hands the chosen ListItem to the listener.
	 */
	public static BaseDialog createListDialog(Context mContext,
			final List items, final ListDialogClickListener listener) {
		// The one-element array lets the lambda reach the dialog, which is assigned only after
		// createListDialog returns; taps come later, so dialog[0] is set by then.
		final BaseDialog[] dialog = new BaseDialog[1];
		dialog[0] = createListDialog(mContext, items, (parent, view, position, id) -> {
			dialog[0].dismiss();
			// The item is read from items because the adapter's getItem returns null.
			listener.onClick((ListItem) items.get(position));
		});
		return dialog[0];
	}

	public static class ListItem {
		/**
		 * All three constructors set this to false.
		 */
		public final boolean hasIcon;
		public final String text;
		/**
		 * Label color code used by getView: 0 black, 1 red, 2 orange, -1 gray; any other value
		 * keeps font_black.
		 */
		public int style = 0;
		public int itemId;

		public ListItem(int textId, int style, int itemId) {
			text = ArbChatApplication.getAppString(textId);
			this.style = style;
			hasIcon = false;
			this.itemId = itemId;
		}

		public ListItem(String text, int itemId) {
			// Style 0 gives a black label.
			this(0, text);
			this.itemId = itemId;
		}

		/**
		 * itemId is left at 0 with this constructor.
		 */
		public ListItem(int style, String text1) {
			text = text1;
			this.style = style;
			hasIcon = false;
		}
	}

	public static class ListDialogAdapter extends BaseAdapter {
		public final ArbChatApplication app;
		public List items;
		public final boolean showRoundedEdges;

		public ListDialogAdapter(List items) {
			app = ArbChatApplication.instance;
			this.items = items;
			showRoundedEdges = false;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			// This value reaches OnItemClickListener as its id argument.
			return ((ListItem) items.get(position)).itemId;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ListItem it = (ListItem) items.get(position);
			Context context = app;
			// A new row stores its child views in a ViewHolder tag so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_dialog_item, parent, false);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.list_dialog_item_icon);
				holder.label = (TextView) convertView
						.findViewById(R.id.list_dialog_item_tv);
				holder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset each time, because a recycled row may have had its divider hidden.
			holder.divider.setVisibility(View.VISIBLE);
			// A single row gets the fully rounded background and no divider.
			if (items.size() == 1 && !showRoundedEdges) {
				convertView.setBackgroundResource(R.drawable.selector_list_item_round);
				holder.divider.setVisibility(View.GONE);
			} else {
				// For 3 items: row 0 gets the top shape, row 1 the plain one, and row 2 the bottom
				// shape with no divider.
				if (position == 0) {
					if (showRoundedEdges) {
						convertView.setBackgroundResource(R.drawable.selector_list_item);
					} else {
						convertView.setBackgroundResource(R.drawable.selector_list_item_top);
					}
				} else if (position == items.size() - 1) {
					convertView.setBackgroundResource(R.drawable.selector_list_item_bottom);
					holder.divider.setVisibility(View.GONE);
				} else {
					convertView.setBackgroundResource(R.drawable.selector_list_item);
				}
			}
			// Clears any icon left on a recycled row.
			holder.icon.setImageBitmap(null);
			holder.icon.setVisibility(View.GONE);
			// Concatenating with "" turns a null text into the string "null".
			holder.label.setText("" + it.text);
			holder.label.setTextColor(context.getResources().getColor(
					R.color.font_black));
			boolean hasIcon = it.hasIcon;
			final int style = it.style;
			if (hasIcon) {
				Drawable drawable = context.getResources().getDrawable(style);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.label.setCompoundDrawablesRelative(drawable, null, null, null);
			}
			// The style color replaces the font_black set just above.
			switch (style) {
				case 0:
					holder.label.setTextColor(context.getResources().getColor(R.color.black));
					break;

				case 1:
					holder.label.setTextColor(context.getResources().getColor(R.color.bg_red));
					break;
				case 2:
					holder.label.setTextColor(context.getResources().getColor(R.color.orange));
					break;
				case -1:
					holder.label.setTextColor(context.getResources().getColor(
							R.color.gray));
					break;
			}
			return convertView;
		}

		public class ViewHolder {
			public View divider;
			public ImageView icon;
			public TextView label;

		}
	}

}
