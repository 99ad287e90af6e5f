package com.sytetec.livelib.component;

import android.content.Context;

/**
 * 精选格子里的直播: the cover tile of XXLiveComponentNormalItem.
 */
public class ComponentLiveItem extends XXLiveComponentNormalItem {

    public ComponentLiveItem(Context context) {
        super(context);
    }
}
