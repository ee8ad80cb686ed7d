/*
 * Robolectric tests of the storage-permission gate before the game. Storage granted up front or on
 * request opens MainActivity. A denial that Android may ask about again shows a one-button dialog
 * that asks again. A permanent denial offers the app settings, and a later permanent denial shows
 * an exit button as well. A stored choice flag sends the app to the game even after a denial.
 */
package com.obsalio.x3dgame.jh669;

import static com.obsalio.x3dgame.jh669.TestSupport.exits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mhzt.guopan.R;
import com.telvotec.x3dgame.lib.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitPermissionActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private InitPermissionActivity activity;

    /**
     * setup runs create, start and resume, so any permission request has already been made; null
     * means none was.
     */
    private ShadowActivity.PermissionsRequest start() {
        activity = Robolectric.buildActivity(InitPermissionActivity.class).setup().get();
        return shadowOf(activity).getLastRequestedPermission();
    }

    /** The user answers the request; rationale says whether Android may ask again. */
    private PermissionDialog deny(ShadowActivity.PermissionsRequest request, boolean rationale) {
        // This flag decides which dialog appears: true leads to the ask-again dialog, false to the
        // permanent-denial one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        // The result is delivered by hand because Robolectric records the request but does not
        // answer it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        return (PermissionDialog) ShadowDialog.getLatestDialog();
    }

    private void assertOpened(Class<?> target) {
        // getNextStartedActivity removes the intent it returns, so each call inspects the next
        // started activity.
        assertEquals(target.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedGoesToTheGame() {
        // With storage granted before launch, no request is made and the gate moves on and
        // finishes itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertNull(start());
        assertOpened(MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedOnRequestGoesToTheGame() {
        ShadowActivity.PermissionsRequest request = start();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpened(MainActivity.class);
    }

    @Test
    public void deniedShowsOneButtonThatAsksAgain() {
        ShadowActivity.PermissionsRequest request = start();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        PermissionDialog dialog = deny(request, true);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.x3d_normal_storage),
                ((TextView) dialog.findViewById(R.id.permission_content)).getText().toString());
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.x3d_normal_storage,
                shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.permission_icon)).getDrawable()).getCreatedFromResId());
        Button first = dialog.findViewById(R.id.permission_first_btn);
        assertEquals("确定", first.getText().toString());
        // For a permission that can still be asked for, only one button remains and the second is
        // GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_second_btn).getVisibility());

        first.performClick();
        assertFalse(dialog.isShowing());
        // A different request object shows that the click asked the system again, rather than the
        // old record being read back.
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(STORAGE, again.requestedPermissions[0]);
    }

    @Test
    public void deniedForGoodOffersTheSettingsOrExit() {
        // Passing false makes this the permanent-denial dialog, with content text and buttons
        // differing from the ask-again case.
        PermissionDialog dialog = deny(start(), false);
        assertEquals(activity.getString(R.string.x3d_never_storage),
                ((TextView) dialog.findViewById(R.id.permission_content)).getText().toString());
        Button settings = dialog.findViewById(R.id.permission_first_btn);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The settings button opens the system's detail page for this app, addressed by its
        // package URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.mhzt.guopan", opened.getDataString());

        // A second permanent denial brings a dialog whose second button is visible and ends the
        // process.
        PermissionDialog exitDialog = deny(shadowOf(activity).getLastRequestedPermission(), false);
        Button exit = exitDialog.findViewById(R.id.permission_second_btn);
        assertEquals(View.VISIBLE, exit.getVisibility());
        // exits traps System.exit, so the click's exit is detected without stopping the test JVM.
        assertTrue(exits(exit::performClick));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredChoiceGoesStraightToTheGame() {
        // The preferences file and the key share one name, isSelect_ followed by the permission.
        String key = "isSelect_" + STORAGE;
        RuntimeEnvironment.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE)
                .edit().putBoolean(key, true).commit();
        // With the flag stored, even a permanent denial leads to MainActivity instead of a dialog.
        deny(start(), false);
        assertOpened(MainActivity.class);
    }
}
