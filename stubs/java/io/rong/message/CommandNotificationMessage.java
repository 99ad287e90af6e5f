// Stand-in for the RongCloud IM SDK's CommandNotificationMessage: a named command with a data text, shown to no one as chat.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:CmdNtf")
public class CommandNotificationMessage extends MessageContent {
    private String name;
    private String data;

    private CommandNotificationMessage() {
    }

    public CommandNotificationMessage(byte[] bytes) {
        JSONObject json = decode(bytes);
        name = json.optString("name");
        data = json.optString("data");
    }

    public static CommandNotificationMessage obtain(String name, String data) {
        CommandNotificationMessage message = new CommandNotificationMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        try {
            return encode(new JSONObject().put("name", name).put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
