/*
 * Lets the user rearrange news channel menus in a three-column grid and pick one. doBeforeInit
 * gathers the data: a one-time history list from preferences, the checked index and the all and
 * personal lists from the intent, saved lists from preferences as a fallback, and then otherMenus
 * as all minus personal. initWidgets wires MenuAdapter with drag support through ItemTouchHelper,
 * and updateMenus lets callers replace the personal list and rebuild the others. Picking an item
 * or leaving the page finishes with RESULT_OK, carrying the checked index and the personal list.
 */
package com.norvarel.qukan.content.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.adapter.MenuAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.drag.MenuItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity {

    private MenuAdapter menuAdapter;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    private ArrayList<MenuModel> personMenus;// 已添加
    private ArrayList<MenuModel> otherMenus;// 未添加的
    private ArrayList<MenuModel> allMenus;// 所有
    /**
     * Position of the selected item. It starts from the intent (default 0) and is replaced by the
     * position of a tapped item.
     */
    private int checkedIndex;
    private List<MenuModel> historyMenus;// 从本地存储读取的菜单

    @Override
    public int getPageId() {
        return 1004;
    }

    @Override
    public void doBeforeInit() {
        String value = (String) PrefsHelper.getValue(this, "key_menu_list_news", "");
        PrefsHelper.putValue(this, "key_menu_list_news", "");// 读取后清空,只使用一次

        if (!TextUtils.isEmpty(value)) {
            historyMenus = JsonUtils.parseList(value, MenuModel.class);
        }

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                checkedIndex = bundle.getInt("field_check_item", 0);
                allMenus = bundle.getParcelableArrayList("field_menu_list_all");
                personMenus = bundle.getParcelableArrayList("field_menu_list_person");
            }
        }
        // Opened by the route /channel_menu, without the news tab's lists: the lists the news tab
        // saved.
        if (allMenus == null) allMenus = savedMenus("key_menu_list_all");
        if (personMenus == null) personMenus = savedMenus("key_user_menu_list_all");
        otherMenus = new ArrayList<>();
        // Equal sizes are taken to mean every menu is already added, so otherMenus stays empty.
        // Otherwise removeAll drops the personal entries using MenuModel equality.
        if (personMenus.size() != allMenus.size()) {
            otherMenus.addAll(allMenus);
            otherMenus.removeAll(personMenus);
        }
    }

    /**
     * Returns an empty list when the key is unset or parsing yields null, and always a fresh
     * ArrayList that the caller may change.
     */
    private ArrayList<MenuModel> savedMenus(String key) {
        String value = (String) PrefsHelper.getValue(this, key, "");
        List<MenuModel> menus = TextUtils.isEmpty(value) ? null : JsonUtils.parseList(value, MenuModel.class);
        return menus == null ? new ArrayList<MenuModel>() : new ArrayList<>(menus);
    }

    @Override
    public void initWidgets() {
        ItemTouchHelper.Callback callback = new MenuItemTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        //带Item的Adapter
        menuAdapter = new MenuAdapter(this, itemTouchHelper, personMenus, otherMenus, historyMenus);

        menuAdapter.setCheckedIndex(checkedIndex);
        mRecyclerView.setAdapter(menuAdapter);
        //创建GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        //根据ViewType，决定每个Item占用列数
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = menuAdapter.getItemViewType(position);
                // Types 1 and 3 take one of the three columns; any other type spans the full row.
                return type == 1 || type == 3 ? 1 : 3;
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        //item点击事件监听
        menuAdapter.setOnMenuItemClickListener(new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position becomes the result, and finishing at once returns it.
                checkedIndex = position;
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_menu_pop;
    }

    @Override
    public void finish() {
        // The result is set before every finish, so leaving without a tap also returns the current
        // personal order.
        saveResult();
        super.finish();
    }

    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("field_check_item", checkedIndex);
        intent.putParcelableArrayListExtra("field_menu_list_person", personMenus);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * @param screenWidth 屏幕宽度,单位px
     * @param columnCount 列数
     * @param ratio 宽和高的比例
     */
    private int computeRatio(int screenWidth, int columnCount, float ratio) {
        // Divides the width by columnCount*(1+ratio)-ratio and truncates. Example: 1080 px, 3
        // columns and ratio 0.1 give 1080/3.2 = 337.5, returned as 337.
        return (int) (screenWidth / (columnCount * (1 + ratio) - ratio));
    }

    public void updateMenus(List<MenuModel> menus) {
        // Both lists are refilled in place because the adapter was constructed with these list
        // objects.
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
     * Callback shape for moving an item from one position to another and for selecting an item by
     * position.
     */
    public interface OnMenuChangeListener {

        void onItemMoved(int from, int to);

        void onItemSelected(int position);
    }

}
