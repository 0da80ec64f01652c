package com.evredex.wlbddzlRedbag;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start example, left out of the test run: mvn test -Dtest=StartExample. Launches
 * the splash, grants the permission, starts MainActivity from the intent that the splash sent,
 * with url on the game server stand-in, and prints the address that the game WebView loaded.
 */
public class StartExample extends GameTestBase
{
    @Test
    public void start()
    {
        System.out.println("game server stand-in: " + server.address());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("splash asked for: " + shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(1997, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started: " + intent.getComponent().getClassName());

        startGame(intent, server.address() + "index.html");
        System.out.println("game WebView loaded: " + lastLoaded());
    }
}
