/*
 * Shows a dialog of one or more scrolling picker columns for choosing a sex, an education level or
 * a two-level job, and hands the chosen id and display text to a confirm listener. setColumns must
 * run first, because it builds the pickers array that every setup method indexes. The sex and
 * education setups use column 0 only, while the job setup fills column 0 and rebuilds column 1
 * each time column 0 changes. Each setup restores the last choice from PrefsHelper and writes
 * every new choice back. selectedId and selectedValue track the picker so the confirm button can
 * report them. Both buttons report a stat event tagged with the constructor's source and then
 * cancel the dialog.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.model.CareerEduBaseModel;
import com.norvarel.qukan.model.CareerEduListModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.widgets.CustomNumberPicker;

import java.util.List;

/**
 * 自定义的多列Picker View Dialog
 * 只适配了性别、教育程度、职业三种picker
 */
public class PickerViewDialog extends BaseCancelDialog {

    /**
     * 性别
     */
    public static final String KEY_SEX_LAST_SELECTED = "key_sex_last_selected";
    /**
     * 教育程度
     */
    public static final String KEY_EDU_LAST_SELECTED = "key_edu_last_selected";
    /**
     * 职业一级
     */
    public static final String KEY_JOB_ONE_LEVEL_LAST_SELECTED = "key_job_one_level_last_selected";
    /**
     * 职业二级
     */
    public static final String KEY_JOB_TWO_LEVEL_LAST_SELECTED = "key_job_two_level_last_selected";

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.root)
    LinearLayout mRootPar;

    /**
     * Current choice handed to the listener on confirm. It stays null until a setup method runs,
     * and the job setup sets both back to null when a first-level item has no sub-items.
     */
    private String selectedId = null; // 选中的ID
    private String selectedValue = null; // 选中的值

    public static final int TYPE_SEX = 1;
    public static final int TYPE_EDUCATION = 2;
    public static final int TYPE_JOB = 3;

    /**
     * Gets the selected id and text when confirm is tapped; either may be null when no setup
     * filled them.
     */
    public interface OnConfirmListener {

        void onConfirm(String id, String value);
    }

    private OnConfirmListener listener;
    /**
     * One picker per column, created by setColumns; it is null until then, so setup methods need
     * setColumns to have run with enough columns (two for the job picker).
     */
    private CustomNumberPicker[] pickers;
    /**
     * Sent as the last value of both button stat events, so cancels and confirms can be told apart
     * by where the dialog was opened.
     */
    private int source;

    public PickerViewDialog(Context context, int source) {
        this(context, R.style.picker_view_dialog, source);
    }

    public PickerViewDialog(@NonNull Context context, @StyleRes int themeResId, int source) {
        super(context, themeResId);
        this.source = source;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_picker_view);
        ButterKnife.bind(this);
    }

    /**
     * Appends one picker per entry to mLlRoot and returns this for chaining; a null or empty array
     * adds nothing and returns null, so a chained call needs a null check. A non-empty name adds a
     * label right after its picker, so names {"A", ""} give picker, label "A", picker.
     */
    public PickerViewDialog setColumns(String[] columnNames) {
        if (columnNames == null || columnNames.length <= 0) {
            return null;
        }

        // picker数量等于列的数量
        pickers = new CustomNumberPicker[columnNames.length];
        TextView[] labels = new TextView[columnNames.length];

        for (int i = 0; i < columnNames.length; i++) {
            CustomNumberPicker picker = new CustomNumberPicker(getContext());
            // The column index becomes the view id, so the pickers get ids 0, 1, and so on.
            picker.setId(i);
            // Zero width with weight 1 makes all pickers share the row's width equally, while
            // labels keep their own width.
            picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            picker.setFocusable(true);
            picker.setWrapSelectorWheel(false);
            pickers[i] = picker;
            mLlRoot.addView(pickers[i]);
            if (!TextUtils.isEmpty(columnNames[i])) {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setClickable(false);
                textView.setText(columnNames[i]);
                textView.setTextColor(getContext().getResources().getColor(R.color.black_333333));
                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to
                // keep it from being scaled a second time.
                textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_normal_18dp));
                labels[i] = textView;
                mLlRoot.addView(labels[i]);
            }
        }
        return this;
    }

    /**
     * 设置性别
     */
    public void setupSexPicker() {
        // Index 0 maps to id "1" and index 1 to id "2" here and in the listener below.
        String[] data = {"男", "女"};
        // 上一次选中的性别
        int lastSelected = (Integer) PrefsHelper.getValue(getContext(), KEY_SEX_LAST_SELECTED, 0);
        // 本次选中的
        this.selectedId = (lastSelected == 0) ? "1" : "2";
        selectedValue = (lastSelected == 0) ? "男" : "女";
        pickers[0].setDisplayedValues(data);
        pickers[0].setMinValue(0);
        pickers[0].setMaxValue(data.length - 1);
        // The value is set after min and max so that it falls inside the new range.
        pickers[0].setValue(lastSelected);
        pickers[0].applyStyle();
        pickers[0].refresh();
        // Set again after the range changes, since NumberPicker recomputes wrapping when min or
        // max is set.
        pickers[0].setWrapSelectorWheel(false);
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (newVal == 0) {
                    selectedId = "1";
                    selectedValue = "男";
                } else if (newVal == 1) {
                    selectedId = "2";
                    selectedValue = "女";
                }
                // The sex key stores the picker index, not the id, which is what the restore above
                // expects.
                PrefsHelper.putValue(getContext(), KEY_SEX_LAST_SELECTED, newVal);
            }
        });
    }

    /**
     * 设置学历
     */
    public void setupEducationPicker(List<CareerEduBaseModel> models) {
        // A null or empty list returns before touching the picker, leaving the column and the
        // selection as they were.
        if (models == null || models.size() == 0) return;
        // The first model is the default choice; a stored id found in the loop replaces it.
        selectedId = models.get(0).getId();
        selectedValue = models.get(0).getValue();
        // 上一次选中的教育
        String lastSelected = (String) PrefsHelper.getValue(getContext(), KEY_EDU_LAST_SELECTED, "");
        String[] data = new String[models.size()];
        int defaultSelectedIndex = 0;
        for (int i = 0; i < models.size(); i++) {
            data[i] = models.get(i).getValue();
            // If several models share the stored id, the last one found is selected.
            if (models.get(i).getId().equals(lastSelected)) {
                selectedId = lastSelected;
                selectedValue = models.get(i).getValue();
                defaultSelectedIndex = i;
            }
        }
        pickers[0].setDisplayedValues(data);
        pickers[0].setMinValue(0);
        pickers[0].setMaxValue(data.length - 1);
        pickers[0].setValue(defaultSelectedIndex);
        pickers[0].applyStyle();
        pickers[0].refresh();
        pickers[0].setWrapSelectorWheel(false);
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // The displayed array was built from this same list in order, so the picker index
                // picks the matching model.
                selectedId = models.get(newVal).getId();
                selectedValue = models.get(newVal).getValue();
                // Stores the id rather than the index, so the restore still works if the list
                // order changes.
                PrefsHelper.putValue(getContext(), KEY_EDU_LAST_SELECTED, selectedId);
            }
        });
    }

    /**
     * 设置职业-一级
     */
    public void setupJobFirstLevel(List<CareerEduListModel.CareerEduModel> models) {
        if (models == null || models.size() == 0) return;
        // 本地保存的上一次选择的值
        String lastSelected = (String) PrefsHelper.getValue(getContext(), KEY_JOB_ONE_LEVEL_LAST_SELECTED, "");
        String[] data = new String[models.size()];
        int defaultIndex = 0;
        for (int i = 0; i < models.size(); i++) {
            data[i] = models.get(i).getValue();
            if (models.get(i).getId().equals(lastSelected)) {
                defaultIndex = i;
            }
        }
        // The displayed values are cleared before the range changes, so switching between lists of
        // different lengths never pairs the old array with the new range.
        pickers[0].setDisplayedValues(null);
        pickers[0].setMaxValue(data.length-1);
        pickers[0].setDisplayedValues(data);
        pickers[0].setMinValue(0);
        pickers[0].setValue(defaultIndex);
        pickers[0].applyStyle();
        pickers[0].refresh();
        pickers[0].setWrapSelectorWheel(false);
        // Saves the first-level id actually shown; when no stored id matched, that is the first
        // item.
        PrefsHelper.putValue(getContext(), KEY_JOB_ONE_LEVEL_LAST_SELECTED, models.get(defaultIndex).getId());
        // Column 1 is filled from the chosen item's sub-list; only the second level sets
        // selectedId and selectedValue, so the first-level choice is never reported by itself.
        setupJobSecondLevel(models.get(pickers[0].getValue()).getCareerEduBaseModelList());
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                CareerEduListModel.CareerEduModel model = models.get(newVal);
                PrefsHelper.putValue(getContext(), KEY_JOB_ONE_LEVEL_LAST_SELECTED, model.getId());
                // Every first-level change rebuilds column 1 and replaces its listener with one
                // bound to the new sub-list.
                setupJobSecondLevel(model.getCareerEduBaseModelList());
            }
        });
    }

    /**
     * 设置职业-二级
     * @param models
     */

    private void setupJobSecondLevel(List<CareerEduBaseModel> models) {
        // A null or empty sub-list empties the second column and clears selectedId/selectedValue
        // before returning.
        if (models == null || models.size() == 0) {
            pickers[1].setDisplayedValues(null);
            pickers[1].setMinValue(0);
            pickers[1].setMaxValue(0);
            // A single empty string with range 0 to 0 keeps the column showing one blank row.
            pickers[1].setDisplayedValues(new String[]{""});
            pickers[1].setValue(0);
            pickers[1].applyStyle();
            pickers[1].refresh();
            // Removing the listener stops a listener bound to an earlier sub-list from writing a
            // selection back over the cleared one.
            pickers[1].setOnValueChangedListener(null);
            selectedId = null;
            selectedValue = null;
            return;
        }
        // 上一次选中的值
        String lastSelected = (String) PrefsHelper.getValue(getContext(), KEY_JOB_TWO_LEVEL_LAST_SELECTED, "");
        String[] data = new String[models.size()];
        int defaultIndex = 0;
        for (int i = 0; i < models.size(); i++) {
            data[i] = models.get(i).getValue();
            if (models.get(i).getId().equals(lastSelected)) {
                selectedId = lastSelected;
                selectedValue = models.get(i).getValue();
                defaultIndex = i;
            }
        }
        pickers[1].setDisplayedValues(null);
        pickers[1].setMaxValue(data.length-1);
        pickers[1].setDisplayedValues(data);
        pickers[1].setMinValue(0);
        pickers[1].setValue(defaultIndex);
        pickers[1].applyStyle();
        pickers[1].refresh();
        pickers[1].setWrapSelectorWheel(false);
        // The choice is taken from the index shown, either the stored match or the first item, and
        // its id is saved at once.
        selectedId = models.get(defaultIndex).getId();
        selectedValue = models.get(defaultIndex).getValue();
        PrefsHelper.putValue(getContext(), KEY_JOB_TWO_LEVEL_LAST_SELECTED, selectedId);
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // The listener keeps the sub-list it was created with, so indexes match the values
                // shown in this column.
                selectedId = models.get(newVal).getId();
                selectedValue = models.get(newVal).getValue();
                PrefsHelper.putValue(getContext(), KEY_JOB_TWO_LEVEL_LAST_SELECTED, selectedId);
            }
        });
    }

    /**
     * Both buttons report their event and then cancel; on confirm the listener runs before the
     * dialog closes.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_cancel) {
            StatReporter.reportEvent2(8003, 208, source);
            cancel();
        } else if (viewId == R.id.btn_confirm) {
            StatReporter.reportEvent2(8003, 207, source);
            if (listener != null) {
                listener.onConfirm(selectedId, selectedValue);
            }
            cancel();
        }
    }

    /**
     * Only confirm has a callback; cancel closes the dialog without notifying anyone.
     */
    public void setButtonListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
