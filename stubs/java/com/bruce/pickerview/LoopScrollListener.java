// Stand-in for the PickView library's wheel listener.
package com.bruce.pickerview;

public interface LoopScrollListener {
    void onItemSelect(int item);
}
