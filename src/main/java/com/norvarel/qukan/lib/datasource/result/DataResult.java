package com.norvarel.qukan.lib.datasource.result;

/**
 * 数据库查询结果；查不到时没有值（Rx的Single不能发出null）
 */
public class DataResult<T> {

    private final T value;

    public DataResult(T value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public T getValue() {
        return value;
    }
}
