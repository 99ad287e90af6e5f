/*
 * Turns a card-list JSON string into CardBean objects. parseCard walks the top-level array and
 * hands each card's "content" string to parseCardItem, which builds that card's CardItemBean list.
 * parsePic builds a CardPicBean both from an item's "indexpic" object and from each entry in its
 * "childs_data" array. No state is kept between calls: every method reads values by key through
 * JsonUtil and returns new beans.
 */
package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.main.bean.CardBean;
import com.zenbefen.android.main.bean.CardItemBean;
import com.zenbefen.android.main.bean.CardPicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片解析工具类</br>
 * 
 */
public class CardUtil {

	/**
	 * Returns null, not an empty list, when data is empty or the array has no elements. Malformed
	 * top-level JSON throws JSONException to the caller.
	 */
	public static List<CardBean> parseCard(String data) throws JSONException {

		List<CardBean> list = null;

		if (!TextUtils.isEmpty(data)) {

			JSONArray arr = new JSONArray(data);

			if (null != arr && arr.length() != 0) {

				list = new ArrayList<CardBean>();
				
				// Each element is read with getJSONObject, so a non-object entry throws and aborts
				// the whole parse.
				for (int i = 0; i < arr.length(); i++) {
					
					JSONObject obj = arr.getJSONObject(i);
					
					if (obj != null) {

						JsonUtil.parseJsonBykey(obj, "validtime");

						CardBean cBean = new CardBean();
						
						cBean.setCardId(JsonUtil.parseJsonBykey(obj, "id"));
						cBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
						cBean.setIs_title(JsonUtil.parseJsonBykey(obj, "is_title"));
						cBean.setValidtime(JsonUtil.parseJsonBykey(obj, "validtime"));
						// Kept in a local because it also decides below whether the nested content
						// is parsed.
						String cNum = JsonUtil.parseJsonBykey(obj, "contentnumber");
						cBean.setContentnumber(cNum);
						cBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
						cBean.setUpdate_time(JsonUtil.parseJsonBykey(obj, "update_time"));
						
						// HTML
						cBean.setIs_html(JsonUtil.parseJsonBykey(obj, "is_html"));
						cBean.setHtmltext("<a href='news#32115'>移动开发新阵地-超级App</a>");
						cBean.setHtmlWidth(JsonUtil.parseJsonBykey(obj, "htmlwidth"));
						cBean.setHtmlHeigh(JsonUtil.parseJsonBykey(obj, "htmlheight"));
						cBean.setMore_link(JsonUtil.parseJsonBykey(obj, "more_link"));

						// Content is parsed only when contentnumber is neither empty nor "0"; for
						// example, "0" leaves the items unset. A failure in the nested content is
						// printed and swallowed, and the card is still added without items.
						try {
							if (!TextUtils.isEmpty(cNum) && !cNum.equals("0")) {
								cBean.setCardItems(parseCardItem(JsonUtil.parseJsonBykey(obj, "content")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						list.add(cBean);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Parses the nested "content" string. Unlike parseCard it does not check for empty input, so
	 * an empty or malformed string throws, which parseCard catches. An empty array yields null.
	 */
	public static List<CardItemBean> parseCardItem(String data) throws Exception {

		JSONArray arr = new JSONArray(data);

		List<CardItemBean> list = null;

		if (null != arr&& arr.length() != 0) {

			list = new ArrayList<CardItemBean>();

			int l = arr.length();
			for(int i=0;i<l;i++) {

				JSONObject obj = arr.getJSONObject(i);
				
				if (obj != null) {

					CardItemBean iBean = new CardItemBean();
					iBean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
					iBean.setCardId(JsonUtil.parseJsonBykey(obj, "cardid"));
					iBean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
					iBean.setModule_name(JsonUtil.parseJsonBykey(obj, "module_name"));
					iBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
					iBean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
					iBean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
					iBean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));

					// indexpic and childs_data are parsed in separate try blocks, so a missing or
					// malformed one is printed and skipped without losing the other or the item
					// itself.
					try {
						JSONObject indexObj = obj.getJSONObject("indexpic");
						if (indexObj != null) {
							iBean.setIndexpic(parsePic(indexObj));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						JSONArray childArr = obj.getJSONArray("childs_data");
						if (childArr != null && childArr.length() > 0) {
							List<CardPicBean> childDatas = new ArrayList<CardPicBean>();
							int s = childArr.length();
							for(int k=0;k<s;k++) {
								JSONObject cObj = childArr.getJSONObject(k);
								if (cObj != null) {
									childDatas.add(parsePic(cObj));
								}
							}
							iBean.setChilds_data(childDatas);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					list.add(iBean);
				}
			}
		}

		return list;
	}

	/**
	 * Builds the image URL by plain concatenation of host, dir, filepath and filename with no
	 * separators added. Parts "a/", "b/", "c/" and "d.jpg" give "a/b/c/d.jpg", so the source
	 * values must carry their own slashes.
	 */
	public static CardPicBean parsePic(JSONObject indexObj) {

		String url = JsonUtil.parseJsonBykey(indexObj, "host") + JsonUtil.parseJsonBykey(indexObj, "dir")
				+ JsonUtil.parseJsonBykey(indexObj, "filepath") + JsonUtil.parseJsonBykey(indexObj, "filename");
		String imgwidth = JsonUtil.parseJsonBykey(indexObj, "imgwidth");
		String imgheight = JsonUtil.parseJsonBykey(indexObj, "imgheight");
		String id = JsonUtil.parseJsonBykey(indexObj, "id");
		String title = JsonUtil.parseJsonBykey(indexObj, "title");
		String brief = JsonUtil.parseJsonBykey(indexObj, "brief");
		String outlink = JsonUtil.parseJsonBykey(indexObj, "outlink");

		CardPicBean pBean = new CardPicBean();
		pBean.setUrl(url);
		pBean.setImgheight(imgheight);
		pBean.setImgwidth(imgwidth);
		pBean.setId(id);
		pBean.setTitle(title);
		pBean.setBrief(brief);
		pBean.setOutlink(outlink);

		return pBean;
	}
}
