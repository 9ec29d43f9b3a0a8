/*
 * Declares the shared start() entry point and the log tag presenters use.
 */
package com.lanriren.band.mvp.base;

public interface BasePresenter {

    String TAG = "Jxr35";

    void start();

}
