package com.belratix.newssdk.fragment;

import android.support.v4.app.Fragment;

/**
 * 资讯SDK的Fragment基类
 */
public class NewsAFragment extends Fragment {
}
