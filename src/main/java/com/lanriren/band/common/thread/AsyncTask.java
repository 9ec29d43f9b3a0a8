/*
 * Runs doInBackground on one cached thread pool shared by all instances; execute returns as soon
 * as the task is queued, and the tag is fixed at construction.
 */
package com.lanriren.band.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在查询线程池中执行的异步任务，带有调用方的标签
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Query线程池，所有任务共用
     */
    private static final ExecutorService QUERY_POOL = Executors.newCachedThreadPool();

    private final Object mTag;

    public AsyncTask(Object tag) {
        mTag = tag;
    }

    /**
     * 线程中执行的任务
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * 任务被取消时回调
     */
    protected void onCancelled() {
    }

    /**
     * 将任务提交到Query线程池
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Each call submits a new Runnable, so calling execute twice runs doInBackground twice,
        // possibly at the same time.
        QUERY_POOL.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        });
        return this;
    }
}
