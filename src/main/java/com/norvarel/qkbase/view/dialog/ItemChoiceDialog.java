/*
 * List-choice dialog: a RecyclerView of centered text rows, one per string in items, fills a
 * window four fifths of the screen wide. Tapping a row reports its position to itemListener and
 * cancels the dialog. The last row is the exception: it only cancels. Back presses and outside
 * touches also cancel it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.widgets.DividerItemDecoration;

public class ItemChoiceDialog extends BaseCancelDialog {

    /**
     * Row labels in display order; the adapter reads this array directly, so it must be non-null,
     * and its last entry never reaches itemListener.
     */
    String[] items;
    ItemClickListener itemListener;


    public ItemChoiceDialog(Context context, String[] items) {
        this(context, R.style.AlphaDialog, items);
    }

    public ItemChoiceDialog(Context context, int themeResId, String[] items) {
        super(context, themeResId);
        this.items = items;
        setupViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    private void setupViews() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.WHITE);

        setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setAdapter(new ItemAdapter());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is 4/5 of the screen width in integer pixels, so 1080 px gives 864 px; the
        // height follows the wrapped content.
        layoutParams.width = AndroidUtils.getScreenWidth(getContext()) * 4 / 5;
        getWindow().setAttributes(layoutParams);

    }


    // 最后一项只关闭对话框,不回调
    private void onItemClicked(int position) {
        // With items {A, B, Close}, positions 0 and 1 call back and position 2 only cancels. A -1
        // position from a detached holder also only cancels. With one item, nothing ever calls
        // back.
        if (position >= 0 && position < items.length - 1) {
            if (itemListener != null) {
                itemListener.onItemClick(position);
            }
            this.cancel();
        } else {
            this.cancel();
        }
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public void cancel() {
        super.cancel();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tvItem = new TextView(parent.getContext());
            // Each row fills the list's width and is a fixed 50 dp tall.
            tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(parent.getContext(), 50f)));
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            tvItem.setTextColor(Color.BLACK);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setBackgroundResource(R.drawable.selector_white_gray);
            // ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(tvItem) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not captured when it is bound,
                    // so it follows later changes to the adapter.
                    ItemChoiceDialog.this.onItemClicked(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }
}
