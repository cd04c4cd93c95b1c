package com.norvarel.qukan.presenter.attention;

import android.content.Context;

import com.norvarel.qukan.model.json.WemediaMenuModel;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频号分类: 请求分类列表(请求70), 记录当前选中的分类
 */
public class WemediaMenuPresenter implements RequestManager.ResponseListener {
    private final MenuView view;
    private final List<WemediaMenuModel> menus = new ArrayList<>();
    private WemediaMenuModel selectedMenu;

    private WemediaMenuPresenter(MenuView view) {
        this.view = view;
    }

    public static WemediaMenuPresenter create(MenuView view) {
        return new WemediaMenuPresenter(view);
    }

    public void loadMenus() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        RequestManager.fetchData(context, 70,
                ParamsBuilder.create().add("token", DeviceUtils.getToken(context)).getPairs(), this);
    }

    /**
     * 位置超出分类列表时返回 null
     */
    public WemediaMenuModel getMenu(int position) {
        return position >= 0 && position < menus.size() ? menus.get(position) : null;
    }

    public void selectMenu(WemediaMenuModel menu) {
        this.selectedMenu = menu;
    }

    public WemediaMenuModel getSelectedMenu() {
        return selectedMenu;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(boolean isOk, int code, int reqId, String msg, Object obj) {
        if (isOk && code == 0 && obj != null) {
            menus.clear();
            menus.addAll((List<WemediaMenuModel>) obj);
            view.onMenusLoaded(menus);
        }
    }

    public interface MenuView extends BaseView<WemediaMenuPresenter> {
        void onMenusLoaded(List<WemediaMenuModel> models);
    }
}
