/*
 * Test screen that shows device info in a hidden text view, runs a shimmer animation and wires a
 * button to the reactive chain in TestActivity$1. In landscape, a back press switches the screen
 * to portrait instead of leaving. Configuration changes log the top activity before and after the
 * framework handles them. A clipboard reader copies plain-text or HTML clip text into the text
 * view. The nested ContentAdapter renders items as RecyclerView rows: row 1 is a blank placeholder
 * and every other row is bound through V3ViewHolder.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.widgets.ShimmerLayout;

import java.util.List;

public class TestActivity extends BaseActivity {

    /**
     * Row data for ContentAdapter. getItemCount and bindHolder both read it, so it has to be
     * non-null before the adapter is used.
     */
    private List<String> items;

    private static final String TEST_URL = "http://html.example/detail/2017/01/17/338033.a";
    private int mode;
    /**
     * Looked up in setupViews, and readClipboard later overwrites its text, so readClipboard must
     * run after setupViews.
     */
    private TextView textView;
    private ClipboardManager clipboardManager=null;
    private static final String TAG = "TEST_activity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public int getPageId() {
        return 4041;
    }

    @Override
    public void setupViews() {
        super.setupViews();

        textView = (TextView)findViewById(R.id.atest_txt);
        textView.setText(DeviceUtils.getDeviceInfo(this));
        // The device info is filled in but kept invisible; unlike GONE, the view still takes up
        // layout space.
        textView.setVisibility(View.INVISIBLE);
        textView.setMaxLines(500);

        ShimmerLayout layout = (ShimmerLayout) findViewById(R.id.atest_gif_view);
        layout.setShimmerColor(0xFFFFFFFF);
        layout.setShimmerAnimationDuration(4500);
        layout.startShimmerAnimation();
        // Each click on the button starts a fresh subscription of the chain in TestActivity$1.
        findViewById(R.id.atest_btn).setOnClickListener(new TestActivity$1(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        com.norvarel.qukan.utils.logger.Logger.d("TAG", "onConfigurationChanged");
        // The top activity is looked up and logged both before and after
        // super.onConfigurationChanged, so the two log lines show the task top on each side of the
        // change. The getActivityCount results are discarded.
        Activity activity = AppContext.getInstance().getTopActivity();
        AppContext.getInstance().getActivityCount();
        com.norvarel.qukan.utils.logger.Logger.d("TAG", "tasktop6-->" + activity.getLocalClassName());
        super.onConfigurationChanged(newConfig);
        Activity activity1 = AppContext.getInstance().getTopActivity();
        AppContext.getInstance().getActivityCount();
        com.norvarel.qukan.utils.logger.Logger.d("TAG", "tasktop7-->" + activity1.getLocalClassName());
    }

    @Override
    protected void onStart() {
        com.norvarel.qukan.utils.logger.Logger.d("TAG", "onStart");
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the screen to portrait and the activity stays open. A
        // second back press, made in portrait, reaches super.onBackPressed and leaves.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Activity activity = AppContext.getInstance().getTopActivity();
            AppContext.getInstance().getActivityCount();
            com.norvarel.qukan.utils.logger.Logger.d("TAG", "tasktop3-->" + activity.getLocalClassName());
            com.norvarel.qukan.utils.logger.Logger.d("TAG", "设置竖屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Activity activity1 = AppContext.getInstance().getTopActivity();
            AppContext.getInstance().getActivityCount();
            com.norvarel.qukan.utils.logger.Logger.d("TAG", "tasktop4-->" + activity1.getLocalClassName());
        } else {
            Activity activity = AppContext.getInstance().getTopActivity();
            AppContext.getInstance().getActivityCount();
            com.norvarel.qukan.utils.logger.Logger.d("TAG", "tasktop5-->" + activity.getLocalClassName());
            super.onBackPressed();
        }
    }

    /**
     * With no primary clip it shows a warning toast. With a plain-text or HTML clip it takes the
     * first item's text and shows it in textView and as a toast, or warns if that text is null. A
     * clip of any other MIME type is ignored without feedback.
     */
    private void readClipboard(){
        clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(!clipboardManager.hasPrimaryClip()){
            ToastUtils.showToast(getApplicationContext(),"剪贴板中无数据", ToastUtils.ToastType.WARNING);
        }else {
            Logger.d("info", "" + clipboardManager.getPrimaryClipDescription());
            if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipboardManager
                    .getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                // Only item 0 is read; any further items in a multi-item clip are dropped.
                ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                if(item.getText()==null)
                    ToastUtils.showToast(getApplicationContext(),"剪贴板中无内容", ToastUtils.ToastType.WARNING);
                else {
                    textView.setText(item.getText());
                    ToastUtils.showToast(getApplicationContext(), item.getText().toString(), ToastUtils.ToastType.WARNING);
                }
            }

        }
    }
    boolean enabled=true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holder for normal content rows; ButterKnife.bind fills its annotated fields through
     * TestActivity$V3ViewHolder_ViewBinding.
     */
    class V3ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.inew_img_pic)
        ImageView mInewImgPic;
        @BindView(R.id.inew_img_play)
        ImageView mInewImgPlay;
        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;


        V3ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    RelativeLayout placeholderLayout;

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter over items with two view types: type 1 for the placeholder at position 1 and type 0
     * for every other position.
     */
    class ContentAdapter extends BaseRecyclerAdapter {

        LayoutInflater inflater;

        public ContentAdapter(Context context) {
            super(TestActivity.this);
            inflater = LayoutInflater.from(TestActivity.this);
        }

        /**
         * Worked example: with items a, b and c, position 0 shows a, position 1 is the 200dp blank
         * row and position 2 shows c, so items.get(1) is never displayed.
         */
        @Override
        protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
            // view type 1 is the empty placeholder row
            if (getItemViewType(position) == 1) {
                ((ViewGroup) holder.itemView).removeAllViews();
                // Each bind removes the children and resets the height, so a recycled placeholder
                // stays an empty 200dp row.
                holder.itemView.getLayoutParams().height = ScreenUtils.dp2px(TestActivity.this, 200);
            } else {
                V3ViewHolder pHolder=((V3ViewHolder) holder) ;
                String s = items.get(position);
                // Only the title view is filled; the other eight bound views keep whatever the
                // layout or an earlier bind left in them.
                pHolder.mInewTextTitle.setText(s);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 1 is special, so an items list with fewer than two entries never shows
            // a placeholder.
            return position == 1 ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The placeholder is built in code with match-parent width and a 200dp height, the
            // same height that bindHolder sets.
            if (viewType == 1) {
                RelativeLayout layout = new RelativeLayout(parent.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dp2px(TestActivity.this, 200)));
                return new PlaceholderViewHolder(layout);
            } else {
                // attachToRoot is false because the RecyclerView adds the row itself. The parent
                // is still passed so that the layout's params are resolved against it.
                return new V3ViewHolder(inflater.inflate(R.layout.item_big_or_no, parent, false));
            }
        }
    }
}
