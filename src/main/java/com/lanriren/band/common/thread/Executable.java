package com.lanriren.band.common.thread;

/**
 * 线程池任务执行接口
 */
public abstract class Executable<T>{
    /**
     * 线程中执行的任务
     * @throws Exception 执行任务的时候抛的异常
     */
    public abstract T execute() throws Exception;
}
