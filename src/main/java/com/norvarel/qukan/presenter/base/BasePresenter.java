package com.norvarel.qukan.presenter.base;

public abstract class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public abstract void bindView();
}
