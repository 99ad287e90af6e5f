/*
 * Debug-only logging: each overload prints to standard output or prints the stack trace only while
 * AdAgent.isDebugMode() is true, and does nothing otherwise.
 */
package com.belratix.adagent.tools;

import com.belratix.adagent.AdAgent;

public class TLog {
    public static void log(String msg) {
        if (AdAgent.isDebugMode())
            System.out.println( "adagent newssdklog:" + msg);
    }

    public static void log(Exception e) {
        if (AdAgent.isDebugMode()) {
            e.printStackTrace();
        }
    }

    public static void log(String ex, Throwable e) {
        if (AdAgent.isDebugMode()) {
            System.out.println("错误：" + ex+",详情:");
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
    }

}
