package com.garriza.android.changzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zenbefen.xingxiu.main.ui.activity.MainActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XingXiuMainTest extends XingXiuTestBase {

    @Test
    public void explore() throws Exception {
        login("cz_reader", "常州读者");
        Activity main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        settle(3000);
        System.out.println("HOME " + texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.tv_home_title_tab1).performClick();
        settle(2000);
        System.out.println("NOTICES " + texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.tv_home_title_tab3).performClick();
        settle(2000);
        System.out.println("HOSTS " + texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.img_main_me).performClick();
        settle(2000);
        System.out.println("ME " + texts(main.getWindow().getDecorView()));
    }
}
