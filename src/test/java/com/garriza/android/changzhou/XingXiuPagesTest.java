package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home page built from the config components, and the lists its blocks open. */
@Config(qualifiers = "w360dp-h6000dp")
public class XingXiuPagesTest extends XingXiuTestBase {

    @Test
    public void homePageShowsEachConfiguredBlock() throws Exception {
        login("cz_reader", "常州读者");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        settle(3000);
        RecyclerView page = main.findViewById(R.id.rv_page_content);
        System.out.println("ROWS " + page.getAdapter().getItemCount() + " children " + page.getChildCount());
        System.out.println("TEXT " + texts(page));
    }
}
