/*
 * Accumulates a URL in a StringBuilder; add appends each non-empty path with exactly one slash at
 * the join, and toString returns the text so far.
 */
package cn.zenbefen.utils.builder;

/**
 * 拼接URL：主机地址加上接口路径，路径开头或主机结尾的"/"只保留一个
 */
public class UrlBuilder {

    private final StringBuilder mUrl;

    public UrlBuilder(String host) {
        mUrl = new StringBuilder(host == null ? "" : host);
    }

    public UrlBuilder add(String path) {
        if (path == null || path.length() == 0) {
            return this;
        }
        boolean endSlash = mUrl.length() > 0 && mUrl.charAt(mUrl.length() - 1) == '/';
        boolean startSlash = path.charAt(0) == '/';
        // Example: "h/" plus "/a" gives "h/a", "h" plus "a" gives "h/a", and an empty builder
        // takes "a" as is.
        if (endSlash && startSlash) {
            mUrl.append(path.substring(1));
        } else if (!endSlash && !startSlash && mUrl.length() > 0) {
            mUrl.append('/').append(path);
        } else {
            mUrl.append(path);
        }
        return this;
    }

    @Override
    public String toString() {
        return mUrl.toString();
    }
}
