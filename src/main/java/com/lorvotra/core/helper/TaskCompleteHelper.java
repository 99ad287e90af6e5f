/*
 * Reports completed tasks to the server and credits the awarded coins and charm to the local user.
 * Each complete method shows a loading indicator and sends its request through the user REST
 * engine. On success it reads integer coin and charm from the JSON, passes them to UserManager
 * through gainCoinAndCharm, notifies an optional listener and hides the indicator. A failed
 * request is only logged and hides the indicator. Callers normally reach a shared instance through
 * get().
 */
package com.lorvotra.core.helper;

import android.app.Activity;
import android.util.Log;

import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.TaskBean;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCompleteHelper {

    /**
     * Called after a share-content award has been credited, with the content and the raw award
     * JSON.
     */
    public interface ShareContentCompleteListener {
        public void shareContentTaskComplete(ContentBean contentBean, JSONObject award);

    }

    /**
     * Called with the room id after its share award has been credited.
     */
    public interface ShareLiveCompleteListener {
        public void shareLiveTaskComplete(String roomId, JSONObject award);

    }

    /**
     * Called after a normal task completes, with the raw award JSON, even when coin or charm could
     * not be read from it.
     */
    public interface NormalTaskCompleteListener {
        public void normalTaskComplete(TaskBean taskBean, JSONObject award);

    }


    private static TaskCompleteHelper helper;
    private UserRestEngine userRestEngine;

    /**
     * The constructor is public, so callers may create instances besides the shared one from
     * get(); each builds its own UserRest.
     */
    public TaskCompleteHelper() {
        if (userRestEngine == null) {
            userRestEngine = new UserRest();
        }
    }

    public static TaskCompleteHelper get() {
        if (helper == null) {
            helper = new TaskCompleteHelper();
        }

        return helper;
    }

    /**
     * Forwards both amounts to UserManager in one call; coid carries the coin count.
     */
    public void gainCoinAndCharm(int coid, int charm) {

        UserManager.get().increateMoneyAndCharmByTaskComplete(coid, charm);

    }


    public void completeNormalTask(Activity context, final TaskBean taskBean, final NormalTaskCompleteListener listener) {
        // The loading indicator is shown before the request and hidden inside onSuccess or onError.
        ProgressHold.showLoading(context, R.string.core_text_task_submit);
        Log.i("-------------Slug:", taskBean.getSlug());
        // The task is identified to the server by its slug, not by its id.
        userRestEngine.completeTask(taskBean.getSlug(),
                new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject awardBean) {
                        try {
                            // getInt throws JSONException when a field is absent or not numeric,
                            // and the catch then skips crediting. For example, {"coin":5} credits
                            // nothing, while {"coin":5,"charm":2} credits 5 coins and 2 charm.
                            int coid = awardBean.getInt("coin");
                            int charm = awardBean.getInt("charm");
                            TaskCompleteHelper.this.gainCoinAndCharm(coid, charm);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The listener and hideLoading sit after the try, so they run whether or
                        // not the award was parsed.
                        if (listener != null) {
                            listener.normalTaskComplete(taskBean, awardBean);
                        }
                        ProgressHold.hideLoading();
                    }

                    @Override
                    public void onError(NetCode err) {
                        DeBugLog.i("------share:" + err.toString());
                        ProgressHold.hideLoading();
                    }
                });
    }


    public void completeShareContentTask(Activity context, final ContentBean contentBean, final ShareContentCompleteListener listener) {
        ProgressHold.showLoading(context, R.string.core_text_task_submit);
        // Only the content id is sent; the full ContentBean is kept for the listener.
        userRestEngine.completeShareStatusTask(contentBean.getId(),
                new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject awardBean) {
                        try {
                            int coid = awardBean.getInt("coin");
                            int charm = awardBean.getInt("charm");
                            TaskCompleteHelper.this.gainCoinAndCharm(coid, charm);
                            // Here the listener call and hideLoading sit inside the try, so both
                            // run only when coin and charm parse.
                            if (listener != null) {
                                listener.shareContentTaskComplete(contentBean, awardBean);
                            }
                            ProgressHold.hideLoading();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetCode err) {
                        DeBugLog.i("------share:" + err.toString());
                        ProgressHold.hideLoading();
                    }
                });
    }

    public void completeShareLiveTask(Activity context, final String roomId, final ShareLiveCompleteListener listener) {
        ProgressHold.showLoading(context, R.string.core_text_task_submit);
        // The room id is passed to completeShareLivingTask as its content id argument.
        userRestEngine.completeShareLivingTask(roomId,
                new ObjectRCB<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject awardBean) {
                        try {
                            int coid = awardBean.getInt("coin");
                            int charm = awardBean.getInt("charm");
                            TaskCompleteHelper.this.gainCoinAndCharm(coid, charm);
                            if (listener != null) {
                                // As in completeShareContentTask, this call and the following
                                // hideLoading run only after both fields parse.
                                listener.shareLiveTaskComplete(roomId, awardBean);
                            }
                            ProgressHold.hideLoading();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(NetCode err) {
                        DeBugLog.i("------share:" + err.toString());
                        ProgressHold.hideLoading();
                    }
                });
    }

}
