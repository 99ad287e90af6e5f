/*
 * A request URL and the names of the query parameters appended to promotion requests.
 */
package com.zenbefen.android.factory.comp.constrant;

public class Api {
   public static final String API_URL = "http://launch.vendor.example?m=Apilaunch&c=index&a=getLaunch";
   public static final String KEY_SCENE = "scene";
   public static final String KEY_CONTENT_ID = "content_id";

}
