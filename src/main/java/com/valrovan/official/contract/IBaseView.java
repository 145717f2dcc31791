/*
 * Every contract View extends this, so each presenter can show progress, errors, and quit.
 */
package com.valrovan.official.contract;

/**
 * What every screen of the official SDK offers its presenter.
 */
public interface IBaseView {

    void showProgressDialog();

    void hideProgressDialog();

    void showError(String error);

    void quit();
}
