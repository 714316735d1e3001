/*
 * The constructor calls createView before subclass field initializers and constructor bodies have
 * run.
 */
package com.lanvano.tinew.fragment;

import android.view.View;

public abstract class TabPage {

    public BaseFragment parent;
    public View view;

    public TabPage(BaseFragment parent){
        this.parent=parent;
        view=createView();
    }

    protected abstract View createView();

    public void onShow(){}

}
