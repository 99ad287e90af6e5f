/*
 * Base fragment that spreads setup over the lifecycle: initOnCreate in onCreate, inflation of the
 * layout id given by setContentView in onCreateView, then initActivityCreated and the view, data,
 * listener and other hooks in onActivityCreated. root_view holds the inflated view for
 * findViewById; mHandle posts to the main thread.
 */
package cn.zenbefen.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 碎片：onCreate时initOnCreate；视图由setContentView给出布局；onActivityCreated时initActivityCreated，
 * 再依次调用initView、initData、initListener、initOther
 */
public abstract class BaseFragment extends Fragment {

    protected View root_view;
    protected Handler mHandle = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself; attaching here would add it twice.
        root_view = inflater.inflate(setContentView(), container, false);
        return root_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActivityCreated(savedInstanceState);
        // The view hooks run here, after onCreateView, so root_view is already set when they look
        // up children.
        initView();
        initData();
        initListener();
        initOther();
    }

    protected View findViewById(int id) {
        return root_view.findViewById(id);
    }

    protected abstract void initOnCreate(Bundle savedInstanceState);

    protected abstract void initActivityCreated(Bundle savedInstanceState);

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initOther();
}
