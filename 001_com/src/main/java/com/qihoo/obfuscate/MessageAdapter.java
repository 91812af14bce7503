/*
 * Backs the message list with JSON objects kept in one list that the caller fills through clear
 * and addAll and reads back through getMessages. getView builds each row from the object's
 * "title", "read", "id" and "content" fields and from expandId. setExpandMessage and markAllRead
 * both call notifyDataSetChanged, so the rows are rebuilt at once. A tap on a row only hands that
 * message to the AdapterListener, and the listener decides what to expand.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the message list: the title, bold while unread, and the content of the expanded
 * message.
 */
public final class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final AdapterListener listener;
    /**
     * getMessages returns this same list, so a change made through that reference reaches the rows
     * only on the next notifyDataSetChanged.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    /**
     * Id of the one message whose content is shown; while it is null, no row expands.
     */
    private String expandId;

    public MessageAdapter(Context context, AdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clear() {
        messages.clear();
    }

    /**
     * Neither addAll nor clear notifies the list view, so the rows change only on the next
     * notifyDataSetChanged.
     */
    public void addAll(List list) {
        messages.addAll(list);
    }

    public void markAllRead() {
        for (JSONObject message : messages) {
            try {
                // Stores the number 1, which getView reads with optInt, so every title turns to
                // normal weight; a failed put is only printed and the loop goes on.
                message.put("read", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public List getMessages() {
        return messages;
    }

    public void setExpandMessage(String id) {
        expandId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the list order rather than the message's "id"
        // field.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject message = messages.get(position);
        // Each call builds a new row and never reuses convertView, so a row always shows the
        // current read flag and expandId.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtils.dipToPx(context, 10);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(Color.parseColor("#ffca22"));
        // A missing "read" field reads as 0, so such a message shows bold as unread.
        title.setTypeface(null, message.optInt("read") == 0 ? Typeface.BOLD : Typeface.NORMAL);
        title.setText(message.optString("title"));
        row.addView(title);
        // Only the message whose id equals expandId gets the content line below its title.
        if (message.optString("id").equals(expandId)) {
            TextView content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            content.setTextColor(Color.WHITE);
            content.setText(message.optString("content"));
            row.addView(content);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageClick(message);
            }
        });
        return row;
    }
}
