/*
 * Lets the user arrange menu entries in a three-column grid, with dragging handled by
 * ItemDragCallback and MenuAdapter. The full menu list and the user's own list arrive as extras.
 * The remaining entries, all minus own, are computed here and again whenever updatePersonMenus is
 * called. Tapping an item records its position and closes the page, and finish returns the
 * position and the user's list.
 */
package com.norvarel.qukan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.MenuAdapter;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.touch.ItemDragCallback;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity {

    @BindView(R.id.amp_recycler_view)
    RecyclerView mRecyclerView;
    private MenuAdapter menuAdapter;
    private ArrayList<MenuModel> personMenus;
    private ArrayList<MenuModel> otherMenus;
    private ArrayList<MenuModel> allMenus;
    /**
     * Menus parsed from a JSON string saved under "key_menu_list_news"; stays null when nothing
     * was stored.
     */
    private List<MenuModel> cachedMenus;
    private int selectedIndex;

    @Override
    public int getPageId() {
        return 1004;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_menu_pop;
    }

    @Override
    public void initData() {
        String arrSource = (String) SpUtils.get(this, "key_menu_list_news", "");
        // The stored string is cleared right after it is read, so the cached list serves only one
        // opening of this page.
        SpUtils.put(this, "key_menu_list_news", "");

        if (!TextUtils.isEmpty(arrSource)) {
            cachedMenus = JsonUtils.parseList(arrSource, MenuModel.class);
        }

        if (this.getIntent() != null) {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                selectedIndex = bundle.getInt("field_check_item", 0);

                allMenus = bundle.getParcelableArrayList("field_menu_list_all");
                personMenus = bundle.getParcelableArrayList("field_menu_list_person");

                otherMenus = new ArrayList<>();

                // When both lists have the same size, the remaining list stays empty; otherwise it
                // is all menus minus the user's, matched by MenuModel equality.
                if (personMenus.size() != allMenus.size()) {
                    otherMenus.addAll(allMenus);
                    otherMenus.removeAll(personMenus);
                }
            }
        }
    }

    @Override
    public void initView() {
        ItemDragCallback callBack = new ItemDragCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callBack);
        helper.attachToRecyclerView(mRecyclerView);

        menuAdapter = new MenuAdapter(this, helper, personMenus, otherMenus, cachedMenus);
        menuAdapter.setCheckedItem(selectedIndex);
        mRecyclerView.setAdapter(menuAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int type = menuAdapter.getItemViewType(position);
                // View types 1 and 3 take one of the three columns, so three of them share a row;
                // every other type spans all three columns.
                return type == 1 || type == 3 ? 1 : 3;
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);

        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position is stored and then sent back by finish through sendResult.
                selectedIndex = position;
                finish();
            }
        });
    }

    @Override
    public void finish() {
        sendResult();
        super.finish();
    }

    private void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("field_check_item", selectedIndex);
        intent.putParcelableArrayListExtra("field_menu_list_person", personMenus);

        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent);
    }

    /**
     * Divides the width by colSize items plus colSize−1 gaps of itemWidthWeight each. For 300, 3
     * and 0.5 the divisor is 3 × 1.5 − 0.5 = 4, giving 75.
     */
    private int calculateSpan(int containerWidth, int colSize, float itemWidthWeight) {
        return (int) (containerWidth / (colSize * (1 + itemWidthWeight) - itemWidthWeight));
    }

    public void updatePersonMenus(List<MenuModel> menus) {
        // The lists are refilled in place rather than replaced, and then the adapter is refreshed.
        personMenus.clear();
        personMenus.addAll(menus);

        otherMenus.clear();

        if (personMenus.size() != allMenus.size()) {

            otherMenus.addAll(allMenus);
            otherMenus.removeAll(personMenus);
        }

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback shape for a swipe at one position and a move from one position to another.
     */
    public interface OnItemActionListener {

        void onItemSwiped(int pos);

        void onItemMoved(int from, int to);
    }
}
