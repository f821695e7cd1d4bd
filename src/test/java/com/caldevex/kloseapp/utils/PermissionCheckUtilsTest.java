/*
 * Checks hasPermission against Robolectric's shadow application: a granted permission reports
 * true, and one never granted reports false.
 */
package com.caldevex.kloseapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs with only the Robolectric runner, without the AppTest setup.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckUtilsTest {

    @Test
    public void grantedAndDeniedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(PermissionCheckUtils.hasPermission(app, Manifest.permission.READ_CONTACTS));
        assertFalse(PermissionCheckUtils.hasPermission(app, Manifest.permission.SEND_SMS));
    }
}
