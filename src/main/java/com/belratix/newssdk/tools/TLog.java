package com.belratix.newssdk.tools;

/**
 * The news SDK's log: the ad SDK's TLog, printed while AdAgent.isDebugMode() is true.
 */
public class TLog extends com.belratix.adagent.tools.TLog {
}
