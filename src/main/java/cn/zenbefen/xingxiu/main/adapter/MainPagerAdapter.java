/*
 * Builds each main-screen page from configuration: the module at a position names a page, the page
 * is looked up in ConfigInit's page map, and its type and component list choose which fragment to
 * make. The module list is held by reference and decides the page count.
 */
package cn.zenbefen.xingxiu.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import cn.zenbefen.xingxiu.main.ui.fragment.PageFragment;
import cn.zenbefen.xingxiu.main.ui.fragment.TabFragment;

import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ModulesBean;
import com.lorvotra.core.init.ConfigInit;

import java.util.List;

/**
 * 主界面的分页: one page per module. A "tab_container" page with two or more components becomes a
 * TabFragment, any other page shows its first component.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<ModulesBean> mModules;

    public MainPagerAdapter(FragmentManager fm, Context context, List<ModulesBean> modules) {
        super(fm);
        mModules = modules;
    }

    @Override
    public Fragment getItem(int position) {
        // The lookup key is the module's page value, while the fragment is given the page's own
        // page_id.
        ConfigComponent page = ConfigInit.getmConfigPageMap().get(mModules.get(position).getPage());
        List<ConfigComponent> components = page.getComponents();
        if (TextUtils.equals("tab_container", page.getType()) && components.size() >= 2) {
            return TabFragment.newInstance(position, components, page.getPage_id());
        }
        // A tab_container page with only one component also lands here and shows that single
        // component.
        return PageFragment.newInstance(position, components.get(0), page.getPage_id());
    }

    @Override
    public int getCount() {
        return mModules.size();
    }
}
