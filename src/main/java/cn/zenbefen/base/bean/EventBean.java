/*
 * Immutable event carrying an int key and an optional string value; the one-argument constructor
 * leaves value null.
 */
package cn.zenbefen.base.bean;

/**
 * EventBus事件：key区分事件，value带上内容
 */
public class EventBean {

    private final int key;
    private final String value;

    public EventBean(int key) {
        this(key, null);
    }

    public EventBean(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
