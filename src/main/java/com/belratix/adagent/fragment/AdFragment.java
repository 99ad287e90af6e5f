/*
 * Base for ad fragments that calls initData from onActivityCreated, after the superclass step has
 * run.
 */
package com.belratix.adagent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 广告Fragment的基类: initData runs once the view exists.
 */
public abstract class AdFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated call, so a fragment whose view is rebuilt loads its data
        // again.
        initData();
    }

    public abstract void initData();
}
