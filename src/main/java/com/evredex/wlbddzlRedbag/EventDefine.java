package com.evredex.wlbddzlRedbag;

/**
 * Event ids shared with the game page. FOCUS_CHANGE goes from the app to the page; the others are
 * the jobs the page asks for through AppExt.jsCallNative, and their answers carry the same id.
 */
public class EventDefine
{
    public static final int FOCUS_CHANGE = 1;
    public static final int SHOW_REWARD_VIDEO = 2;
    public static final int SHOW_INSERT_AD = 3;
    public static final int SHOW_BANNER_AD = 4;
    public static final int CLOSE_BANNER_AD = 5;
    public static final int WX_LOGIN = 6;
    public static final int WX_SHARE = 7;
    public static final int SAVE_LOCAL_DATA = 8;
    public static final int READ_LOCAL_DATA = 9;
    public static final int SHOW_TOAST = 10;
    public static final int GET_IMEI = 11;
    public static final int CHECK_LOCAL_RESOURCE = 12;
}
