package com.norvarel.qukan.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.model.json.NewDisLikeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 不喜欢的理由, 点击选中或取消
 */
public class DislikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<NewDisLikeModel> data;
    private final List<NewDisLikeModel> selected = new ArrayList<>();
    private DislikeSelectionListener selectionListener;

    public DislikeAdapter(List<NewDisLikeModel> data) {
        this.data = data;
    }

    public void setSelectionListener(DislikeSelectionListener listener) {
        this.selectionListener = listener;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * 选中理由的值, 以逗号分隔
     */
    public String getSelectedItems() {
        StringBuilder builder = new StringBuilder();
        for (NewDisLikeModel model : selected) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(model.value);
        }
        return builder.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        NewDisLikeModel model = data.get(position);
        textView.setText(model.reason);
        textView.setSelected(selected.contains(model));
        textView.setTextColor(selected.contains(model) ? 0xFFF04142 : 0xFF333333);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewDisLikeModel clicked = data.get(holder.getAdapterPosition());
                boolean nowSelected = !selected.remove(clicked);
                if (nowSelected) {
                    selected.add(clicked);
                }
                notifyItemChanged(holder.getAdapterPosition());
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(nowSelected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface DislikeSelectionListener {
        void onSelectionChanged(boolean selected);
    }
}
