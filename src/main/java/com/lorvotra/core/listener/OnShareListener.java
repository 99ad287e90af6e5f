/*
 * Receives the chosen platform key or a report reason as plain strings.
 */
package com.lorvotra.core.listener;

/**
 * 分享面板上选了平台（weixin_session、weixin_timeline、qzone、qq、weibo）或举报理由
 */
public interface OnShareListener {

    void onShare(String platform);

    void onReport(String reason);
}
