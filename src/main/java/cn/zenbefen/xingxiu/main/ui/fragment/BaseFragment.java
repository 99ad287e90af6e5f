package cn.zenbefen.xingxiu.main.ui.fragment;

/**
 * 主界面各页的碎片基类，即cn.zenbefen.base的BaseFragment
 */
public abstract class BaseFragment extends cn.zenbefen.base.ui.fragment.BaseFragment {
}
