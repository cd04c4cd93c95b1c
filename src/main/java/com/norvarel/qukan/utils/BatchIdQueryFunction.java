package com.norvarel.qukan.utils;

import a.a.f.h;

import com.norvarel.qukan.lib.datasource.DataSource;

import java.util.List;

/**
 * Runs a single findByIds lookup for the whole collected id list and passes the matching read
 * records on.
 */
final class BatchIdQueryFunction implements h {

    private final DataSource dataSource;

    private BatchIdQueryFunction(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Create a new {@link h} to
     * query the read records of news ids.
     *
     * @param dataSource The db datasource used to query.
     */
    public static h create(DataSource dataSource) {
        return new BatchIdQueryFunction(dataSource);
    }

    @Override
    public Object apply(Object value) throws Exception {
        return LocalDataHelper.queryNewsReadRecords(dataSource, (List) value);
    }
}
