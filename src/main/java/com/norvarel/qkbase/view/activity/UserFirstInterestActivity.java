/*
 * Shows a three-column grid of twenty fixed interest labels on first login, lets the user pick
 * some, and submits the choice before moving on to the main screen. doBeforeInit must run before
 * the grid is used, because it creates selectedInterests, which the adapter's bind step and its
 * click listeners both read and change. A tap toggles a label in that list and updates the tip
 * text and the submit button. The button sends the joined labels together with the age index from
 * the launch extras, and any response leads to the main page.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.OvalBorderTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class UserFirstInterestActivity extends BaseActivity implements RequestManager.ResponseListener {
  @BindView(R.id.aufi_recycler_view)
  RecyclerView mAufiRecyclerView;

  @BindView(R.id.aufi_text_tip)
  TextView mAufiTextTip;

  @BindView(R.id.aufi_btn)
  Button mAufiBtn;
  /**
   * Labels in tap order. It stores label strings, not positions, so contains and remove match by
   * string equality.
   */
  private ArrayList<String> selectedInterests;
  private static final String[] interestLabels = {"历史考古", "政策改革", "军事战略", "社会百态", "热播影视", "养生保健", "体育赛事",
      "情感文学", "家庭故事", "厨艺妙招", "占卜预测", "美妆技巧", "追星八卦", "时尚搭配", "科技前沿", "美女帅哥", "育儿经验", "旅行路线", "奇葩异闻",
      "爆笑图文"};
  /**
   * Nine colors are shared across the twenty labels through position % 9 in onBindItemViewHolder.
   */
  private static int[] interestColors = {Color.parseColor("#73d467"),
      Color.parseColor("#eeb860"), Color.parseColor("#63a4f0"),
      Color.parseColor("#fd7a7c"), Color.parseColor("#ae8bf9"),
      Color.parseColor("#76dbd9"), Color.parseColor("#63a4f0"),
      Color.parseColor("#73d467"), Color.parseColor("#eeb860")};
  /**
   * Launch extras, kept for the age index in submitInterests and passed on to MainActivity.
   */
  private Bundle extras;

  @Override
  public int getPageId() {
    return 4043;
  }

  @Override
  public void doBeforeInit() {
    selectedInterests = new ArrayList<>();
    Bundle bundle = getIntent().getExtras();
    // Without extras the page closes, since submitInterests and navigateToMain both read extras.
    if (bundle == null) {
      finish();
    } else {
      extras = bundle;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_user_first_interest;
  }

  @Override
  public void initWidgets() {
    super.initWidgets();
    // Starts disabled because nothing is selected yet. The item click listener enables it for one
    // to six selections.
    mAufiBtn.setEnabled(false);
    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
    mAufiRecyclerView.setLayoutManager(layoutManager);
    InterestAdapter adapter = new InterestAdapter(this);
    mAufiRecyclerView.setAdapter(adapter);
  }

  @OnClick({R.id.aufi_btn})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.aufi_btn:
        submitInterests();
        break;
      default:
        break;
    }
  }

  /**
   * 跳转APP首页
   */
  private void navigateToMain() {
    // Stores 0 under the first-login key before leaving. finish then removes this page, so back
    // does not return here.
    PrefsHelper.putValue(this, "key_is_first_login_1", 0);
    startActivity(MainActivity.class, extras);
    finish();
  }

  /**
   * 提交兴趣标签
   */
  private void submitInterests() {
    // The capacity is only a size hint. The loop joins labels with commas and no trailing comma:
    // "A" and "B" give "A,B", and an empty list gives "".
    StringBuilder target = new StringBuilder(selectedInterests.size() * 16);
    Iterator<String> iterator = selectedInterests.iterator();
    while (iterator.hasNext()) {
      String interest = iterator.next();
      target.append(interest);
      if (iterator.hasNext()) {
        target.append(",");
      }
    }
    // The request sends a two-element JSON array, with the age index string from the extras first
    // and the joined labels second.
    String interestJson = JsonUtils.toJson(new String[]{
        extras.getString("field_user_age_index"),
        target.toString()});
    RequestManager.fetchDataWithDialog(this,
        58,
        ParamsBuilder.create()
            .put("token", DeviceUtils.getToken(this))
            .put("interest", interestJson)
            .build(),
        this, true);
    // Disabled after sending so another tap cannot send again. Tapping a label re-enables it when
    // one to six labels are chosen.
    mAufiBtn.setEnabled(false);
  }

  @Override
  public void onResponse(boolean isInterceptor, int requestType, int code, String message,
                              Object obj) {
    // Moves on to the main page whatever the code or message, so a failed submission does not keep
    // the user here.
    navigateToMain();
  }

  class InterestViewHolder extends RecyclerView.ViewHolder {
    OvalBorderTextView borderTextView;

    public InterestViewHolder(View itemView) {
      super(itemView);
      borderTextView = itemView.findViewById(R.id.iufi_oval);
    }
  }

  class InterestAdapter extends BaseRecyclerAdapter {
    LayoutInflater inflater;

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
      InterestViewHolder interestViewHolder = (InterestViewHolder) holder;
      String label = interestLabels[position];
      interestViewHolder.borderTextView.setText(label);
      // Colors repeat every nine items. For example, position 10 uses index 1, the same color as
      // position 1.
      interestViewHolder.borderTextView.setBorderColor(interestColors[position % 9]);
      holder.itemView.setOnClickListener(createItemClickListener(position));
      // Item views are recycled, so each bind restores the selected state from the list instead of
      // relying on the view.
      boolean isSelected = selectedInterests.contains(label);
      interestViewHolder.borderTextView.setSelected(isSelected);
    }

    @NonNull
    private View.OnClickListener createItemClickListener(final int position) {
      return new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String label = interestLabels[position];
          if (selectedInterests.contains(label)) {
            v.setSelected(false);
            selectedInterests.remove(label);
          } else {
            v.setSelected(true);
            selectedInterests.add(label);
          }
          
          // There are three outcomes. More than six shows the limit tip in disabled style and
          // blocks submit. None restores the default tip. One to six shows the count through the
          // format string and allows submit. A seventh tap still adds its label, so the user must
          // deselect one to get back to six.
          int size = selectedInterests.size();
          if (size > 6) {
            mAufiTextTip.setEnabled(false);
            mAufiTextTip.setText("最多选择6个");
            mAufiBtn.setEnabled(false);
          } else {
            if (selectedInterests.isEmpty()) {
              mAufiTextTip.setEnabled(true);
              mAufiTextTip.setText(R.string.user_first_interest_tip);
              mAufiBtn.setEnabled(false);
            } else {
              mAufiTextTip.setEnabled(true);
              mAufiTextTip.setText(String.format(getString(R.string.user_first_interest_tip_choice), selectedInterests.size()));
              mAufiBtn.setEnabled(true);
            }
          }
        }
      };
    }

    public InterestAdapter(Context context) {
      super(context);
      inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new InterestViewHolder(inflater.inflate(R.layout.item_user_first_interest, parent,
          false));
    }

    @Override
    public int getItemCount() {
      return interestLabels.length;
    }
  }
}
