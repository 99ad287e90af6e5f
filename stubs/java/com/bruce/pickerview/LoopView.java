// Stand-in for the PickView library's wheel: the platform NumberPicker over the given texts.
package com.bruce.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class LoopView extends NumberPicker {
    private int initPosition;

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setCanLoop(boolean canLoop) {
        setWrapSelectorWheel(canLoop);
    }

    public void setLoopListener(final LoopScrollListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelect(newVal);
            }
        });
    }

    public void setDataList(List<String> list) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, list.size() - 1));
        setDisplayedValues(list.toArray(new String[0]));
        setValue(initPosition);
    }
}
