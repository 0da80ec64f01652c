package com.evredex.wlbddzlRedbag;

import android.app.Application;

import com.evredex.wlbddzlRedbag.minigame.sdk.TTAdHelper;

public class GameApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // 穿山甲: MainActivity.onCreate's TTAdHelper.getMgr throws until this has run.
        TTAdHelper.init(this);
    }
}
