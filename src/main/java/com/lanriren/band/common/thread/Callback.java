package com.lanriren.band.common.thread;

/**
 * 线程池任务的结果回调
 */
public interface Callback<T> {

    /**
     * 任务的标签，交给执行任务的 AsyncTask
     */
    Object getTag();

    /**
     * 任务完成后在工作线程中回调
     *
     * @param result  成功时为任务的返回值，失败时为异常或提示信息
     * @param success 是否成功
     */
    void notify(Object result, boolean success);
}
