/*
 * Maps module ids to footer membership, Chinese label text and string resource ids. Unknown ids
 * yield false, "" or 0.
 */
package com.zenbefen.android.main.util;

import com.garriza.android.changzhou.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleUtil {
	/**
	 * 底部模块用到的方法
	 */
	public static boolean isFooter(String mid){
		// The list is rebuilt on each call. contains uses equals, so matching is exact and
		// case-sensitive.
		String[] footerMid = new String[]{"live","vod","news","special","tuji"};
		List<String> mids = new ArrayList<String>(Arrays.asList(footerMid));
		return 	mids.contains(mid);
	}
	
	
	public static String getModuleLabModuleText(String mid,boolean isSimpleNews){
		String id = "";
		// mid must not be null, since equals is called on it.
		if (mid.equals("live")) {
			id = "直播";
		}else if(mid.equals("vod")){
			id = "视频";
		}else if(mid.equals("special")){
			id = "专题";
		}else if(mid.equals("tuji")){
			id = "图集";
		}else if(mid.equals("newfeature")){
			id = "新功能";
		}else if(mid.equals("news")){
			// "news" gets a label only when isSimpleNews is true; otherwise it returns "" like an
			// unknown id.
			if(isSimpleNews){
				id = "资讯";
			}
		}
		return id;
	}
	
	public static String getModuleLabModuleText(String mid){
		// Passing false means "news" yields "" from this overload.
		return getModuleLabModuleText(mid, false);
	}
	
	public static int getModuleLabText(String mid){
		int id = 0;
		// live and vod share the video string, and special and news share the alltext string.
		// newfeature has no case here, so it returns 0.
		if (mid.equals("live")) {
			id = R.string.module_lab_text_video;
		}else if(mid.equals("vod")){
			id = R.string.module_lab_text_video;
		}else if(mid.equals("special")){
			id = R.string.module_lab_text_alltext;
		}else if(mid.equals("tuji")){
			id = R.string.module_lab_text_photo;
		}else if(mid.equals("news")){
			id = R.string.module_lab_text_alltext;
		}
		return id;
	}
}
