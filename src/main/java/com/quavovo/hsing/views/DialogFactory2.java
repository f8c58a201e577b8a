/*
 * Backs a simple list dialog. ListDialogAdapter wraps a list of ListItem entries and shows each
 * entry's text in a row inflated from list_dialog_item2. It reports each entry's itemId as the row
 * id, so the id seen for a row is the one the caller chose, not the position. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.quavovo.hsing.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory2 {

    public static class ListDialogAdapter extends BaseAdapter {

        public class ViewHolder {
            public TextView label;
        }

        public final List items;
        public final ArbChatApplication app = ArbChatApplication.instance;

        public ListDialogAdapter(ArrayList arrayList) {
            items = arrayList;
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
            // The list is raw, so every element must be a ListItem or this cast throws; getItem
            // gives null, so this id is how a row is identified.
            return ((ListItem) items.get(position)).itemId;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ListItem listItem = (ListItem) items.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The application object is the inflation context, so rows take the application
                // theme rather than the hosting activity's.
                convertView = LayoutInflater.from(app).inflate(
                        R.layout.list_dialog_item2, parent, false);
                viewHolder.label = (TextView) convertView.findViewById(R.id.list_dialog_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // String concatenation turns a null text into the word null instead of throwing.
            viewHolder.label.setText("" + listItem.text);
            return convertView;
        }
    }

    public static class ListItem {
        public final int itemId;
        public final String text;

        public ListItem(String text, int itemId) {
            this.text = text;
            this.itemId = itemId;
        }
    }

}
