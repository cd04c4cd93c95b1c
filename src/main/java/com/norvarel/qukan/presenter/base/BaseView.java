package com.norvarel.qukan.presenter.base;

import android.content.Context;

public interface BaseView<T> {
    Context getContext();
}
