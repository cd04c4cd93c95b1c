/*
 * Base for dialogs whose page matching comes from a role list: the subclass supplies role strings
 * through getAllowedRoles, and matchesTarget decides from them whether a page key qualifies.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qkbase.activity.base.PageKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RoleGatedDialog extends BaseDialog {

    public RoleGatedDialog(@NonNull Context context) {
        super(context);
    }

    public RoleGatedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RoleGatedDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey key) {
        // A null or empty list matches nothing, and "global" matches every key. "root" adds every
        // PageKeys.TAB_PAGES entry before the final lookup of key.key().
        List<String> allowedRoles = getAllowedRoles();
        boolean allow = false;
        if (allowedRoles != null && !allowedRoles.isEmpty()) {
            if (allowedRoles.contains("global")) {
                allow = true;
            } else {
                if (allowedRoles.contains("root")) {
                    // The list is copied first so the one returned by getAllowedRoles is left
                    // unchanged.
                    allowedRoles = new ArrayList<>(allowedRoles);
                    allowedRoles.addAll(Arrays.asList(PageKeys.TAB_PAGES));
                }
                allow = allowedRoles.contains(key.key());
            }
        }
        return allow;
    }

    protected abstract List<String> getAllowedRoles();
}
