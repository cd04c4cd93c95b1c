package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.norvarel.qukan.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人, 点击选中或取消, 最多选中50人
 */
public class ChoiceContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX_SELECTED = 50;
    private final List<ContactModel> data;
    private final List<ContactModel> selected = new ArrayList<>();
    private OnSelectChangedListener onSelectChangedListener;

    public ChoiceContactsAdapter(Context context, List<ContactModel> data) {
        this.data = data;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.onSelectChangedListener = listener;
    }

    public List<ContactModel> getSelectedContacts() {
        return selected;
    }

    /**
     * 有选中时全部取消, 否则从头选中至多50人
     */
    public void toggleSelectAll() {
        if (selected.isEmpty()) {
            for (int i = 0; i < data.size() && selected.size() < MAX_SELECTED; i++) {
                selected.add(data.get(i));
            }
        } else {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        checkBox.setPadding(padding, padding, padding, padding);
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(checkBox) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CheckBox checkBox = (CheckBox) holder.itemView;
        ContactModel model = data.get(position);
        checkBox.setText(model.getName() + "\n" + model.getPhoneNumbers().get(0));
        checkBox.setChecked(selected.contains(model));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactModel clicked = data.get(holder.getAdapterPosition());
                boolean nowSelected = !selected.remove(clicked);
                if (nowSelected && selected.size() < MAX_SELECTED) {
                    selected.add(clicked);
                } else {
                    nowSelected = false;
                }
                notifyItemChanged(holder.getAdapterPosition());
                if (onSelectChangedListener != null) {
                    onSelectChangedListener.onSelectChanged(clicked, nowSelected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactModel contactModel, boolean selected);
    }
}
