package com.sytetec.livelib.component;

import android.content.Context;

/**
 * 精选格子里的录播: the cover tile of XXLiveComponentNormalItem.
 */
public class ComponentLiveRecordItem extends XXLiveComponentNormalItem {

    public ComponentLiveRecordItem(Context context) {
        super(context);
    }
}
