package cn.zenbefen.user.adapter;

import android.content.Context;

import com.lorvotra.core.adapter.OrderHostAdaper;
import com.lorvotra.core.bean.UserBean;

import java.util.List;

/**
 * 我关注的主播: the user rows with avatar, name and follow toggle of OrderHostAdaper.
 */
public class XXMyAnchorRVAdapter extends OrderHostAdaper {

    public XXMyAnchorRVAdapter(Context context, List<UserBean> userBeanList) {
        super(context, userBeanList);
    }
}
