/*
 * Keeps one process-wide instance of each engine and hands them out to callers. init stores the
 * Context and sets the flag that every getter checks. register then builds the database, IM, live
 * and system engines in that order. The IM, live and three player engines are loaded by class name
 * through reflection, so a module absent from the build yields null and its field is left unset,
 * while the players are created lazily on first request. Getters throw when init was not called or
 * the engine is still null, and unregister logs out IM and releases the video and live-record
 * players.
 */
package com.zenbefen.cn.engine;

import android.content.Context;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.db.XXDatabaseEngine;
import com.zenbefen.cn.engine.im.XXIMEngine;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.cn.engine.play.XXPlayerEngine;
import com.zenbefen.cn.engine.system.XXSystemEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Description : 引擎管理
 */

public class XXEngineManager {

    /**
     * Class names loaded by getModuleObject; each class needs a public no-arg constructor and must
     * implement the type its field is cast to, or registration fails with null or a
     * ClassCastException.
     */
    private static final String MODULE_IM = "com.zenbefen.rongim.RongIMEngine";

    private static final String MODULE_LIVE = "com.zenbefen.cn.live.XXLiveEngine";

    private static final String MODULE_DATABASE = "com.zenbefen.cn.engine.db.XXDatabaseEngine";

    private static final String MODULE_MEDIA_PLAYER = "com.zenbefen.cn.yflivelibrary.YfMediaPlayer";

    private static final String MODULE_LIVE_RECORD_PLAYER = "com.zenbefen.cn.yflivelibrary.YfLiveRecordPlayer";

    private static final String MODULE_AUDIO_PLAYER = "com.sytetec.playerservice.player.XXAudioMediaPlayer";

    private XXIMEngine mXXIMEngine;

    private XXLiveEngine mXXLiveEngine;
    private XXPlayerEngine mXXPlayerEngine;
    private XXPlayerEngine mXXLiveRecordPlayerEngine;
    private XXPlayerEngine mAudioPlayerEngine;
    private XXSystemEngine mXXSystemEngine;
    private XXDatabaseEngine mXXDatabaseEngine;

    /**
     * Created lazily inside the synchronized get(), so concurrent first calls still produce a
     * single instance.
     */
    private static XXEngineManager mXXEngineManager;

    private Context mContext;

    private boolean isInit = false;

    private XXEngineManager() {
    }

    public static synchronized XXEngineManager get() {
        if (mXXEngineManager == null) {
            mXXEngineManager = new XXEngineManager();
        }
        return mXXEngineManager;
    }

    /**
     * Must run before register and any getter. register does not check the flag itself, so engines
     * built before init receive a null context, and registerSystemEngine then throws from
     * checkInit.
     */
    public void init(Context context) {
        this.mContext = context;
        this.isInit = true;
    }

    /**
     * The database engine must come first because XXSystemEngine's field initializer calls
     * getDatabaseEngine, which throws while that engine is null. userInfo must be non-null here
     * because it is logged through toString, even though registerIMEngine on its own accepts null.
     */
    public void register(XXUserInfo userInfo) {
        DeBugLog.d("注册引擎:" + userInfo.toString());
        registerDatabaseEngine(userInfo);
        registerIMEngine(userInfo);
        registerLiveEngine(userInfo);
        registerSystemEngine();
    }

    /**
     * Drops the IM and live references so their getters throw until the next register. The audio
     * player and the system and database engines are not touched here.
     */
    public void unregister() {
        if (mXXIMEngine != null) {
            mXXIMEngine.logout();
            mXXIMEngine = null;
        }

        if (mXXLiveEngine != null) {
            mXXLiveEngine = null;
        }

        if (mXXPlayerEngine != null) {
            mXXPlayerEngine.release();
        }

        if (mXXLiveRecordPlayerEngine != null) {
            mXXLiveRecordPlayerEngine.release();
        }
    }

    /**
     * If the module class cannot be loaded, mXXIMEngine keeps whatever instance it held before.
     * Login happens only when a user is supplied; otherwise the engine is just initialized.
     */
    public void registerIMEngine(XXUserInfo userInfo) {
        Object module = getModuleObject(MODULE_IM);
        if (module != null) {
            mXXIMEngine = (XXIMEngine) module;
            mXXIMEngine.init(mContext);
            if (userInfo != null) {
                mXXIMEngine.login(userInfo);
            }
        }
    }

    public void registerLiveEngine(XXUserInfo userInfo) {
        Object module = getModuleObject(MODULE_LIVE);
        if (module != null) {
            mXXLiveEngine = (XXLiveEngine) module;
            mXXLiveEngine.init(mContext, userInfo);
        }
    }

    /**
     * Built directly rather than reflectively, so it exists after every register; each call
     * replaces the earlier instance.
     */
    public void registerDatabaseEngine(XXUserInfo userInfo) {
        mXXDatabaseEngine = new XXDatabaseEngine();
        mXXDatabaseEngine.init(mContext, userInfo);
    }

    /**
     * Normally reached through getVideoPlayerEngine on first use rather than from register.
     */
    public void registerMediaPlayer() {
        Object module = getModuleObject(MODULE_MEDIA_PLAYER);
        if (module != null) {
            mXXPlayerEngine = (XXPlayerEngine) module;
            mXXPlayerEngine.init(mContext);
        }
    }

    public void registerLiveRecordPlayer() {
        Object module = getModuleObject(MODULE_LIVE_RECORD_PLAYER);
        if (module != null) {
            mXXLiveRecordPlayerEngine = (XXPlayerEngine) module;
            mXXLiveRecordPlayerEngine.init(mContext);
        }
    }

    public void registerAudioPlayer() {
        Object module = getModuleObject(MODULE_AUDIO_PLAYER);
        if (module != null) {
            mAudioPlayerEngine = (XXPlayerEngine) module;
            mAudioPlayerEngine.init(mContext);
        }
    }

    public void registerSystemEngine() {
        mXXSystemEngine = new XXSystemEngine();
        mXXSystemEngine.init(mContext);
    }

    /**
     * A missing module is reported as ClassCastException, so callers that want to tolerate an
     * absent module must catch that type.
     */
    public XXIMEngine getIMEngine() {
        checkInit();
        if (mXXIMEngine == null) {
            throw new ClassCastException("can't not found IM engine module");
        }
        return mXXIMEngine;
    }

    public XXLiveEngine getLiveEngine() {
        checkInit();
        if (mXXLiveEngine == null) {
            throw new ClassCastException("can't not found live engine module");
        }
        return mXXLiveEngine;
    }

    public XXDatabaseEngine getDatabaseEngine() {
        checkInit();
        if (mXXDatabaseEngine == null) {
            throw new ClassCastException("can't not found database engine module");
        }
        return mXXDatabaseEngine;
    }

    /**
     * Lazy load: the first call tries reflection. When the class is absent, every later call
     * repeats the lookup and throws again.
     */
    public XXPlayerEngine getVideoPlayerEngine() {
        checkInit();
        if (mXXPlayerEngine == null) {
            registerMediaPlayer();
        }
        if (mXXPlayerEngine == null) {
            throw new ClassCastException("can't not found play engine module");
        }
        return mXXPlayerEngine;
    }

    public XXPlayerEngine getLiveRecordPlayerEngine() {
        checkInit();
        if (mXXLiveRecordPlayerEngine == null) {
            registerLiveRecordPlayer();
        }
        if (mXXLiveRecordPlayerEngine == null) {
            throw new ClassCastException("can't not found live record engine module");
        }
        return mXXLiveRecordPlayerEngine;
    }

    public XXPlayerEngine getAudioPlayerEngine() {
        checkInit();
        if (mAudioPlayerEngine == null) {
            registerAudioPlayer();
        }
        if (mAudioPlayerEngine == null) {
            throw new ClassCastException("can't not found play engine module");
        }
        return mAudioPlayerEngine;
    }

    public XXSystemEngine getSystemEngine() {
        checkInit();
        if (mXXSystemEngine == null) {
            throw new ClassCastException("can't not found system engine module");
        }
        return mXXSystemEngine;
    }


    /**
     * ExceptionInInitializerError is an Error, so a catch of Exception around a getter does not
     * intercept it.
     */
    private void checkInit() {
        if (!isInit) {
            throw new ExceptionInInitializerError("must call init first");
        }
    }

    /**
     * Description : 通过反射调用无参构造创建模块实例，失败时返回null
     *
     * @param module 模块类名
     * @return : Object 模块实例
     */
    public Object getModuleObject(String module) {
        // Example: if the IM class is not on the classpath, ClassNotFoundException is printed and
        // null returned, and registerIMEngine skips setup. An exception thrown inside the
        // constructor arrives wrapped as InvocationTargetException, while uncaught kinds such as
        // SecurityException propagate to the caller.
        try {
            Class<?> cl = Class.forName(module);
            // Empty type and argument arrays select the no-arg constructor. getConstructor sees
            // only public constructors, so a non-public one ends in NoSuchMethodException and
            // null.
            Class<?>[] types = {};
            Object[] param = {};

            Constructor<?> con = cl.getConstructor(types);
            return con.newInstance(param);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
