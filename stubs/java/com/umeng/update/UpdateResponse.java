// Stand-in for the Umeng update SDK's update info: the stand-in never finds an update, so none is made.
package com.umeng.update;

public class UpdateResponse {
}
