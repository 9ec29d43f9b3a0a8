/*
 * Declares how a view receives its presenter, typed by that presenter.
 */
package com.lanriren.band.mvp.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
