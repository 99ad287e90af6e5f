/*
 * Handles JPush broadcasts by logging each action with its extras; only an opened notification
 * leads to navigation. On open, the module map and API host are reloaded if they are empty, then
 * the extra string picks the target. A JSON "web" field opens the webview action, "id:value" goes
 * through GotoUtil, a bare id opens ModuleActivity, and anything else opens MainActivity.
 */
package com.zenbefen.android.main.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.FileHelper;
import com.zenbefen.android.base.util.SystemPropertyUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainActivity;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.util.GotoUtil;
import com.garriza.android.changzhou.R;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "Wuxi_jpush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle dereferences the extras, so it relies on the intent carrying a bundle.
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");

			// Navigation errors are printed and swallowed so the receiver returns normally.
			try {
				jPushNotitication(context, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private static void jPushNotitication(Context context, Bundle bundle) {
		String moduleId = null;
		String value = null;
		String module_extra = bundle.getString("cn.jpush.android.EXTRA");
		// An empty module map means in-memory setup is gone, for example after the process
		// restarted, so it is reloaded before any navigation.
		if (Variable.mModuleMap.size() == 0) {
			BaseUtil.e("内存初始化的常量被回收了...");
			FileHelper.initModule(context);
		}
		if (TextUtils.isEmpty(Variable.API_HOST)) {
			SystemPropertyUtil.initSystemProperties(context, null, R.raw.system, false);
		}

		// The check is a substring match on the raw text; if parsing fails, the catch falls
		// through to the id:value parsing below.
		if (module_extra != null && module_extra.contains("web")) {
			try {
				JSONObject obj = new JSONObject(module_extra);
				String webUrl = obj.getString("web");
				Intent it = new Intent(context.getPackageName() + ".webview");
				it.putExtra("url", webUrl);
				// A receiver context is not an activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				return;
			} catch (Exception e) {
			}
		}

		if (!TextUtils.isEmpty(module_extra)) {
			// Strips braces and quotes, then splits on colons: {"12":"34"} gives id 12 and value
			// 34, {"12"} gives id 12 alone, and {"a":"1","b":"2"} splits into three parts, so no
			// id is set and MainActivity opens.
			String temp_extra = module_extra.replace("{", "").replace("}", "").replace("\"", "");
			String[] array = temp_extra.split(":");
			if (array != null && array.length == 2) {
				moduleId = array[0];
				value = array[1];
			} else if (array != null && array.length == 1) {
				moduleId = array[0];
			}
		}

		// The literal text "null" is treated the same as no id.
		if (TextUtils.isEmpty(moduleId) || moduleId.equalsIgnoreCase("null")) {
			Intent it = new Intent(context, MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		} else {
			if (TextUtils.isEmpty(value)) {
				Intent it = new Intent(context, ModuleActivity.class);
				it.putExtra(Variable.MODULE_ID, moduleId);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else {
				// The id and value are joined with "#" into one target string for GotoUtil.
				GotoUtil.goWhich(context, null, null, null, moduleId + "#" + value);
			}
		}
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int, so it is read with getInt; every other key
			// is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
