// Stand-in for Umeng share's log switch (utils.h.a): kept for the caller, nothing is logged.
package com.umeng.socialize.utils;

public class h {
    public static boolean a;
}
