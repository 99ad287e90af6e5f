package com.sytetec.livelib.component;

import android.content.Context;

/**
 * 热门动态格子里的直播: the cover tile of XXLiveComponentNormalItem.
 */
public class ComponentLiveHotStatusItem extends XXLiveComponentNormalItem {

    public ComponentLiveHotStatusItem(Context context) {
        super(context);
    }
}
