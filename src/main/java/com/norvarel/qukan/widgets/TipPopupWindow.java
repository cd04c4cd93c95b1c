package com.norvarel.qukan.widgets;

import android.widget.PopupWindow;

/**
 * 提示弹窗
 */
public class TipPopupWindow extends PopupWindow {
}
