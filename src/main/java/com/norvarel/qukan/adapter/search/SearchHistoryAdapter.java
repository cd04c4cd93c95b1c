/*
 * Shows past search keywords in a RecyclerView as a header row, one row per keyword and a trailing
 * clear row, and passes taps to a HistoryActionListener. With n keywords there are n + 2 rows: the
 * header at 0, keywords at 1 through n and the clear row at n + 1. getItemCount and
 * getItemViewType define that layout. onCreateViewHolder builds a holder for each type, and
 * onBindViewHolder wires its clicks. Both the header's clear text and the clear row report
 * onClearHistory.
 */
package com.norvarel.qukan.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.utils.AndroidUtils;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders,
     * so each must stay distinct.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_CLEAR = 2;

    /**
     * Held as passed in, not copied, so the caller's later edits show up once the adapter is
     * notified.
     */
    private List<String> keywords;
    private Context context;
    /**
     * May be null; every click path checks it and then does nothing.
     */
    private HistoryActionListener actionListener;

    public SearchHistoryAdapter(Context context, List<String> data) {
        this.context = context;
        this.keywords = data;
    }

    public void setActionListener(HistoryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Unknown types fall to the default branch and get a keyword row. The clear row is built in
     * code by ClearHistoryHolder.create, so parent is not used for it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                View root = LayoutInflater.from(context).inflate(R.layout.item_search_history_header, parent, false);
                holder = new HistoryHeaderHolder(root);
                break;
            case TYPE_CLEAR:
                holder = ClearHistoryHolder.create(context);
                break;
            default: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
                holder = new HistoryItemHolder(view);
                break;
            }
        }
        return holder;
    }

    /**
     * The type is recomputed from the position, so the casts rely on getItemViewType giving the
     * type the holder was created with. The clear row's listener is set again on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                bindHeader((HistoryHeaderHolder) holder);
                break;
            case TYPE_ITEM:
                bindHistoryItem((HistoryItemHolder) holder, position);
                break;
            case TYPE_CLEAR:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onClearHistory();
                        }
                    }
                });
                break;
        }
    }

    /**
     * E.g. with keywords [a, b, c], row 2 shows b at index 1. The row and its delete button share
     * one listener, which tells them apart by view id.
     */
    private void bindHistoryItem(HistoryItemHolder holder, int position) {
        // the header occupies adapter position 0
        final int correctPosition = position - 1;
        holder.keywordText.setText(keywords.get(correctPosition));
        HistoryItemClickListener listener = new HistoryItemClickListener(holder, correctPosition);
        holder.itemView.setOnClickListener(listener);
        holder.deleteButton.setOnClickListener(listener);
    }

    private void bindHeader(HistoryHeaderHolder holder) {
        holder.clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClearHistory();
                }
            }
        });
    }

    /**
     * An empty history gives 0, so no header or clear row appears; 3 keywords give 5 rows.
     */
    @Override
    public int getItemCount() {
        if (keywords.isEmpty()) return 0;
        return keywords.size() + 2;
    }

    /**
     * With 3 keywords, position 0 is the header, 4 (count - 1) is the clear row and 1 to 3 are
     * keywords.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        if (keywords.size() > 0 && position == getItemCount() - 1) {
            return TYPE_CLEAR;
        }
        return TYPE_ITEM;
    }

    /**
     * The keyword index is fixed at bind time, so rows must be rebound through a notify call after
     * the list changes, or the index passed on goes stale.
     */
    class HistoryItemClickListener implements View.OnClickListener {

        RecyclerView.ViewHolder holder;

        int position;

        HistoryItemClickListener(RecyclerView.ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the delete image reports onItemDelete; a tap elsewhere on the row reports
            // onItemClick, both with the keyword index.
            if (actionListener != null && holder instanceof HistoryItemHolder) {
                if (v.getId() == R.id.ish_img_delete) {
                    actionListener.onItemDelete(holder, position);
                } else {
                    actionListener.onItemClick(holder, position);
                }

            }
        }
    }

    static class HistoryItemHolder extends RecyclerView.ViewHolder {

        TextView keywordText;

        ImageView deleteButton;

        HistoryItemHolder(View itemView) {
            super(itemView);
            keywordText = (TextView) itemView.findViewById(R.id.ish_text);
            deleteButton = (ImageView) itemView.findViewById(R.id.ish_img_delete);
        }
    }

    static class HistoryHeaderHolder extends RecyclerView.ViewHolder {

        TextView clearText;

        HistoryHeaderHolder(View itemView) {
            super(itemView);
            clearText = (TextView) itemView.findViewById(R.id.ishh_text_clear);
        }
    }

    static class ClearHistoryHolder extends RecyclerView.ViewHolder {

        /**
         * Builds the clear row as a full-width, centered TextView, with the 17 dip text size and
         * the 10 dp top padding set here. RecyclerView.LayoutParams are used because the view goes
         * straight into the RecyclerView.
         */
        static ClearHistoryHolder create(Context context) {
            TextView text = new TextView(context);
            text.setText("清除搜索历史");
            text.setTextColor(context.getResources().getColor(R.color.blue_d));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, AndroidUtils.dpToPx(context, 10), 0, 0);
            return new ClearHistoryHolder(text);
        }

        ClearHistoryHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Item callbacks receive the keyword index, which is the adapter position minus the header,
     * not the adapter position.
     */
    public interface HistoryActionListener {

        void onItemDelete(RecyclerView.ViewHolder holder, int position);

        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onClearHistory();
    }

}
