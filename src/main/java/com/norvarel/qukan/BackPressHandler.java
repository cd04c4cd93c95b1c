/*
 * Single-method callback that returns whether it consumed a back-key press.
 */
package com.norvarel.qukan;

public interface BackPressHandler {

    /**
     * 交给handler处理返回键
     */
    boolean handleBackPress();
}
