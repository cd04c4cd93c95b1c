package com.norvarel.qkbase.view.fragment.withdraw;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.widgets.personGroup.PersonGroupView3;

/**
 * 个人页"幸运用户"红包提现入口, 与普通菜单行相同的图标、名称、描述和红点
 */
public class LuckyUserGroupView extends PersonGroupView3 {

    public LuckyUserGroupView(Fragment fragment, Context context) {
        super(fragment, context);
    }
}
