/*
 * Reads three string entries from the app's manifest meta-data into a map, replacing missing,
 * blank or "null" values with "unknown", and serves them through getCfgByKey. One static instance
 * is shared; getInstanceForceReNew reloads that same instance with a new Context. A failed load is
 * only logged, and whatever the map already held stays in place, since entries are overwritten but
 * never removed.
 */
package com.belratix.newssdk.handle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.newssdk.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKConfigHandle{
	public static final String KEY_MANA_APPKEY = "MANA_APPKEY";
	public static final String KEY_MANA_APPSECRET = "MANA_AppSecret";
	public static final String KEY_MANA_APPID = "MANA_APPID";
	public static final String SDK_TYPE_UAR = "UAR";
	Context context;
	/**
	 * Keys are only the three KEY_MANA_* constants and values are stored trimmed; a concurrent map
	 * lets reads run while a reload overwrites entries.
	 */
	private Map<String, String> cfgData = new ConcurrentHashMap<String, String>();
	
	public static final String ENV_TYPE_ATV = "atv";
	public static final String ENV_TYPE_DEV = "dev";
	public static final String ENV_TYPE_PRO = "pro";
	
	/**
	 * Created on the first getInstance call; every later call returns it whatever Context is
	 * passed.
	 */
	private static SDKConfigHandle instance;
	
    /**
     * Loads at once; calling this directly gives a separate handle, not the shared one.
     */
    public SDKConfigHandle(Context ctx){
    	this.rebuildInstance(ctx);
    }

	public static SDKConfigHandle getInstance(Context ctx){
		if(instance==null){
			instance = new SDKConfigHandle(ctx);
		}
		return instance;
	}
	
	/**
	 * With no instance this behaves like getInstance; otherwise it keeps the same object and
	 * reloads its map from ctx.
	 */
	public static SDKConfigHandle getInstanceForceReNew(Context ctx){
		if(instance==null){
			instance = SDKConfigHandle.getInstance(ctx);
		}else{
			instance.rebuildInstance(ctx);
		}
		return instance;
	}
	
	
	/**
	 * The Context is stored even if loading fails; catching Throwable keeps NameNotFoundException
	 * and runtime errors from reaching the caller.
	 */
	protected void rebuildInstance(Context ctx){
		this.context = ctx;
		try{
			loadCfgInManifest();
		}catch(Throwable t){
			TLog.log("SDKConfigHandle load config failed...", t);
		}
	}
	
	/**
	 * Returns null for any key never loaded, for example when metaData was null.
	 */
	public synchronized String getCfgByKey(String key){
		return cfgData.get(key);
	}

	
	private void loadCfgInManifest() throws PackageManager.NameNotFoundException {
		String packageName = context.getPackageName();
		ApplicationInfo infos = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		if(infos.metaData!=null){
			String key = this.getValFromCfg(infos, KEY_MANA_APPKEY, TYPE_STRING);
			// Example: meta-data " NULL " arrives trimmed as "NULL", matches ignoring case and
			// becomes "unknown"; an absent key arrives as null and also becomes "unknown".
			if(key==null || key.equalsIgnoreCase("null") || key.trim().length()<1){
				key = "unknown";
			}
			cfgData.put(KEY_MANA_APPKEY, key.trim());
			
			String secret = this.getValFromCfg(infos, KEY_MANA_APPSECRET, TYPE_STRING);
			if(secret==null || secret.equalsIgnoreCase("null") || secret.trim().length()<1){
				secret = "unknown";
			}
			cfgData.put(KEY_MANA_APPSECRET, secret.trim());
			
			String appid = this.getValFromCfg(infos, KEY_MANA_APPID, TYPE_STRING);
			if(appid==null || appid.equalsIgnoreCase("null") || appid.trim().length()<1){
				appid = "unknown";
			}
			cfgData.put(KEY_MANA_APPID, appid.trim());
		}else{
			TLog.log("infos.metaData == null，未读取到任何配置项");
		}
	}
	
	
	/**
	 * Selectors telling getValFromCfg how to normalise a value; this class only passes
	 * TYPE_STRING.
	 */
	private static final int TYPE_INT = 1;
	private static final int TYPE_FLOAT = 2;
	private static final int TYPE_LONG = 3;
	private static final int TYPE_STRING = 4;
	/**
	 * Reads the raw meta-data object and takes its trimmed toString. For numeric types the parse
	 * and print round trip normalises it, e.g. "007" as TYPE_INT gives "7" and "1.50" as
	 * TYPE_FLOAT gives "1.5"; a failed parse, an unknown type or an absent key gives null.
	 */
	private String getValFromCfg(ApplicationInfo infos, String key, int type){
		String ret = null;
		Object objv = infos.metaData.get(key);
		if(objv!=null){
			String strval = objv.toString().trim();
			switch(type){
				case TYPE_INT:{
					try{
						int intVal = Integer.parseInt(strval);
						ret = String.valueOf(intVal);
					}catch(Throwable t){
					}
					break;
				}
				case TYPE_FLOAT:{
					try{
						float floatVal = Float.parseFloat(strval);
						ret = String.valueOf(floatVal);
					}catch(Throwable t){
					}
					break;
				}
				case TYPE_LONG:{
					try{
						long longVal = Long.parseLong(strval);
						ret = String.valueOf(longVal);
					}catch(Throwable t){
					}
					break;
				}
				case TYPE_STRING:{
					ret = strval;
					break;
				}
				default:{
					ret = null;
				}
				
			}}
		return ret;
	}
	
}
