/*
 * Runs SplashActivity, which asks for READ_PHONE_STATE with request code 1997 as it starts. The
 * tests feed it granted, denied and empty answers and check that it opens the game, opens the
 * app's settings page and then exits the process, or only finishes.
 */
package com.evredex.wlbddzlRedbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

/** The splash asks for the start-game permission and acts on the answer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    private SplashActivity splash;
    private ShadowActivity shadow;

    @Before
    public void launch()
    {
        splash = Robolectric.setupActivity(SplashActivity.class);
        shadow = shadowOf(splash);
        // setupActivity takes the splash through create, start and resume, and by then it must
        // have asked for the permission.
        assertEquals(1997, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The permission request was recorded as a started activity. Taking it off here leaves the
        // next started activity for the tests to check.
        shadow.getNextStartedActivity(); // the system's permission request
    }

    @Test
    public void grantedOpensTheGame()
    {
        splash.onRequestPermissionsResult(1997, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedOpensTheSettingsPageAndEnds()
    {
        SecurityManager previous = System.getSecurityManager();
        // This security manager allows every permission check, so the test keeps running, but it
        // turns System.exit into a SecurityException that carries the status. The splash's exit
        // therefore ends up in the catch below instead of ending the JVM.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            splash.onRequestPermissionsResult(1997, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
            // This is reached only if onRequestPermissionsResult returned without calling
            // System.exit.
            throw new AssertionError("the splash did not end the process");
        } catch (SecurityException e)
        {
            assertEquals("exit 0", e.getMessage());
        } finally
        {
            // The previous manager is restored in finally, so later tests don't run under this
            // one.
            System.setSecurityManager(previous);
        }
        // The settings intent was started before the exit.
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
    }

    @Test
    public void emptyResultOnlyFinishes()
    {
        // With an empty result the splash starts nothing and only finishes.
        splash.onRequestPermissionsResult(1997, new String[0], new int[0]);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
