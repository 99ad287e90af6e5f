package com.sytetec.livelib.component;

import android.content.Context;

/**
 * 热门动态格子里的录播: the cover tile of XXLiveComponentNormalItem.
 */
public class ComponentLiveRecordHotStatusItem extends XXLiveComponentNormalItem {

    public ComponentLiveRecordHotStatusItem(Context context) {
        super(context);
    }
}
