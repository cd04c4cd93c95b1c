/*
 * Full-screen popup that offers share targets and a copy action for one set of share items. The
 * constructor inflates and binds the layout and routes every target view, the cancel button and
 * the root view to onClick; setShareData must then run to store the items and set each target's
 * visibility and label. A target tap resolves a ShareItem by key, falling back to the default item
 * or the first stored item, packs its fields into a Bundle and starts ShareActivity. Each tap,
 * whatever it hit, dismisses the popup, which releases the view bindings.
 */
package com.norvarel.qukan.widgets.shareWidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.ShareActivity;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;

import java.util.List;

public class SharePopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    public static final int TYPE_WX = 1;
    public static final int TYPE_TIMELINE = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_QZONE = 4;

    @BindView(R.id.vsp_view_apps)
    View mVspViewApps;
    @BindView(R.id.vsp_text_qq)
    TextView mVspTextQQ;
    @BindView(R.id.vsp_text_qzone)
    TextView mVspTextQZone;
    @BindView(R.id.vsp_text_timeline)
    TextView mVspTextTimeline;
    @BindView(R.id.vsp_text_wx)
    TextView mVspTextWX;
    @BindView(R.id.vsp_text_copy)
    TextView mVspTextCopy;
    @BindView(R.id.vsp_btn_cancel)
    Button mVspBtnCancel;

    private Unbinder unbinder;
    private Activity activity;
    private OnDismissListener dismissListener;

    /**
     * Keys into the SparseArray of share items and the values passed to share(); each equals the
     * TYPE_ constant of the same name.
     */
    public static final int ITEM_WX = 1;
    public static final int ITEM_TIMELINE = 2;
    public static final int ITEM_QQ = 3;
    public static final int ITEM_QZONE = 4;
    public static final int ITEM_DIRECT = 5;

    private SparseArray<ShareItem> shareItems;
    /**
     * Kept exactly as passed to setShareData and possibly null; copyToClipboard reads only this,
     * never the first-item fallback.
     */
    private ShareItem defaultItem;

    /**
     * Type of the latest share, -1 until share() first runs.
     */
    private int lastShareType;

    public SharePopWindow(Activity activity) {
        super(activity);

        this.activity = activity;
        initWindow(activity);

        lastShareType = -1;
    }


    private void initWindow(Context context) {
        View view = createContentView(context);
        this.setContentView(view);

        // Matching the parent in both directions makes the inflated root cover the screen, so a
        // tap outside the panel lands on the root view, whose click dismisses.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        // Passing null still routes the dismiss callback to this class, because the override
        // always registers this and only stores the argument.
        this.setOnDismissListener(null);
    }

    public void setShareData(SparseArray<ShareItem> datas, ShareItem defaultItem) {
        // Without a stored config the items are used as passed in.
        String shareConfig = (String) PrefsHelper.getValue(activity, "key_share_config", "");
        if(!TextUtils.isEmpty(shareConfig)) {
            List<ShareBtnItem> platformItems = JsonUtils.parseList(shareConfig, ShareBtnItem.class);
            ShareHelper.applyShareButtons(platformItems, defaultItem, datas);
        }
        this.shareItems = datas;
        this.defaultItem = defaultItem;
        if (datas != null && datas.size() > 0) {
            // only the local fallback changes, the stored default item stays as passed in
            if (defaultItem == null) {
                defaultItem = this.shareItems.valueAt(0);
            }
            // Parallel arrays: each key is looked up and applied to the view at the same index,
            // the copy view under key 6. A missing key yields the fallback, e.g. with only key 1
            // stored and no default, the QQ view takes item 1's enabled flag and description.
            int[]      resIds = {ITEM_QQ, ITEM_QZONE, ITEM_TIMELINE, ITEM_WX, 6};
            TextView[] views  = {mVspTextQQ, mVspTextQZone, mVspTextTimeline, mVspTextWX, mVspTextCopy};
            for (int i = 0; i < resIds.length; i++) {
                ShareItem shareItem = datas.get(resIds[i], defaultItem);
                views[i].setVisibility(shareItem.getEnabled() ? View.VISIBLE : View.GONE);
                // An empty description keeps the layout's label.
                if (!TextUtils.isEmpty(shareItem.getDescription())) {
                    views[i].setText(shareItem.getDescription());
                }
            }
        }
    }

    /**
     * Create a view as the PopWindow's content view.
     */
    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_pop, null);
        // The bound fields stay valid only until dismiss() unbinds them, so setShareData has to
        // run before the popup is dismissed.
        unbinder = ButterKnife.bind(this, view);

        mVspTextQQ.setOnClickListener(this);
        mVspTextQZone.setOnClickListener(this);
        mVspTextTimeline.setOnClickListener(this);
        mVspTextWX.setOnClickListener(this);
        mVspTextCopy.setOnClickListener(this);
        mVspBtnCancel.setOnClickListener(this);
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing unbinder keeps a repeated dismiss from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and root-view taps match no share branch and fall through to the dismiss.
        int id = v.getId();
        if (id == R.id.vsp_text_qq) {
            share(ITEM_QQ);
        } else if (id == R.id.vsp_text_qzone) {
            share(ITEM_QZONE);
        } else if (id == R.id.vsp_text_timeline) {
            share(ITEM_TIMELINE);
        } else if (id == R.id.vsp_text_wx) {
            share(ITEM_WX);
        } else if (id == R.id.vsp_text_copy) {
            copyToClipboard();
        } else if (id == R.id.vsp_btn_cancel) {
        }

        dismiss();
    }

    private void copyToClipboard() {
        String text = "";
        // The text is platform, newline, image URL, e.g. platform "A" and URL "B" give "A\nB";
        // with no default item or no image URL an empty string is copied.
        if (defaultItem != null && defaultItem.getImageUrl() != null) {
            text = defaultItem.getImageUrl();
            if (defaultItem.getPlatform() != null) {
                text = defaultItem.getPlatform() + "\n" + text;
            }
        }
        AndroidUtils.copyToClipboard(activity, text);
        ToastUtils.showToast(activity.getApplicationContext(), "已复制到剪切版");
    }

    private void share(int type) {
        // Without stored items the default item is used unchanged; with items, a missing key falls
        // back to the default item or, if that is null, the first stored item. An item type of 0
        // or below is then replaced by the fallback's type.
        ShareItem shareItem = this.defaultItem;
        ShareItem fallback = this.defaultItem;
        if (this.shareItems != null && this.shareItems.size() > 0) {
            if (fallback == null) {
                fallback = this.shareItems.valueAt(0);
            }
            shareItem = this.shareItems.get(type, fallback);
        }

        // An item with type 0 or below takes the default (or fallback) item's type instead.
        lastShareType = shareItem.getType() > 0 ? shareItem.getType() : fallback.getType();

        reportShare(type);

        // Keys do not follow the getter names: field_image carries the title, field_images the
        // link, field_title the platform and field_url the image URL.
        Bundle bundle = new Bundle();
        bundle.putInt("field_type", type);// share type
        bundle.putString("field_image", shareItem.getTitle());
        bundle.putString("field_images", shareItem.getLink());
        bundle.putString("field_title", shareItem.getPlatform());
        bundle.putString("field_summary", shareItem.getText());
        bundle.putString("field_url", shareItem.getImageUrl());

        Bundle extra = shareItem.getExtras();
        if (extra != null) {
            bundle.putBundle("field_extras", extra);
        }

        ((BaseActivity) activity).startActivity(ShareActivity.class, bundle);
    }

    private void reportShare(int newType) {
        if (lastShareType <= 0 || lastShareType == TYPE_TIMELINE || lastShareType != TYPE_WX) {
        }
    }

    /**
     * Super always gets this class as its listener; the caller's listener is kept and called from
     * onDismiss, so null just clears the forward.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(this);
        this.dismissListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onDismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }
}
