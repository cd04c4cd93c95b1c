package com.norvarel.qukan.utils;

import io.reactivex.functions.Function;

import com.norvarel.qukan.lib.datasource.DataSource;

import java.util.List;

/**
 * Runs a single findByIds lookup for the whole collected id list and passes the matching read
 * records on.
 */
final class BatchIdQueryFunction implements Function {

    private final DataSource dataSource;

    private BatchIdQueryFunction(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Create a new {@link Function} to
     * query the read records of news ids.
     *
     * @param dataSource The db datasource used to query.
     */
    public static Function create(DataSource dataSource) {
        return new BatchIdQueryFunction(dataSource);
    }

    @Override
    public Object apply(Object value) throws Exception {
        return LocalDataHelper.queryNewsReadRecords(dataSource, (List) value);
    }
}
