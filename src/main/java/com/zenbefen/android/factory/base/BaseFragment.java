/*
 * Page base without content of its own: getContentView returns null, so BaseSimpleFragment's view
 * holds only the action bar until a subclass overrides it.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 不带导航条的分页：子类在 onCreateView 里给出自己的内容
 */
public class BaseFragment extends BaseSimpleFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, which sets mContext; this prepares an inflater before
        // onCreateView supplies one.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }
}
