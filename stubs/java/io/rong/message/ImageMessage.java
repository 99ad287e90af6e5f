// Stand-in for the RongCloud IM SDK's ImageMessage: a picture by its local, remote and thumbnail addresses.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;
    private Uri thumUri;

    public ImageMessage(byte[] data) {
        JSONObject json = decode(data);
        localUri = uri(json.optString("localUri"));
        remoteUri = uri(json.optString("imageUri"));
        thumUri = uri(json.optString("thumUri"));
    }

    private static Uri uri(String text) {
        return text.isEmpty() ? null : Uri.parse(text);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    @Override
    public byte[] encode() {
        try {
            return encode(new JSONObject().put("localUri", localUri == null ? "" : localUri.toString())
                    .put("imageUri", remoteUri == null ? "" : remoteUri.toString())
                    .put("thumUri", thumUri == null ? "" : thumUri.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
