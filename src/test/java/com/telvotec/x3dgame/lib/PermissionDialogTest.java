/*
 * Robolectric tests of PermissionDialog on a bare Activity. setUp points the dialog's static
 * request, settings and cancel/exit callbacks at a shared calls log. show builds and shows one of
 * five dialog layouts, and clickBoth clicks whichever of the two buttons are visible and returns
 * the log joined with commas. For each layout the tests compare the callbacks fired, which
 * controls are visible and the button texts. They also check that toggling the checkbox writes a
 * preference keyed by the permission, and that the camera permission gets its own icon and text.
 */
package com.telvotec.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    private static final String CAMERA = "android.permission.CAMERA";

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The setters are static, so every dialog shares these callbacks. JUnit makes a new
        // instance for each test, so installing the callbacks again here points them at this
        // instance's calls list rather than an earlier test's.
        PermissionDialog.setRestartRequestPermission(permission -> calls.add("request " + permission));
        PermissionDialog.setStartAppSettingInterface(() -> calls.add("settings"));
        PermissionDialog.setCancelInterface(new PermissionDialog.cancelInterface() {
            @Override
            public void cancel() {
                calls.add("cancel");
            }

            @Override
            public void exitGame() {
                calls.add("exit");
            }
        });
    }

    /**
     * Types 1 to 4 pick the matching layout; any other number, which is 5 in the tests, falls to
     * the exit layout with its settings and exit buttons.
     */
    private PermissionDialog show(int type) {
        PermissionDialog dialog = new PermissionDialog(activity, CAMERA);
        switch (type) {
            case 1:
                dialog.setNormalDialogOneBtn("1", "好的");
                break;
            case 2:
                dialog.setNormalDialogTwoBtn("1", "好的", "不了");
                break;
            case 3:
                dialog.setNeverRemindDialogNoCb("1", "去设置", "不了");
                break;
            case 4:
                dialog.setNeverRemindCbDialog("1", "去设置", "不了", "别再问");
                break;
            default:
                dialog.setNeverRemindExitDialog("1", "去设置", "退出");
        }
        dialog.show();
        return dialog;
    }

    /** Clicks both visible buttons and answers what they called. */
    private String clickBoth(PermissionDialog dialog) {
        calls.clear();
        for (int id : new int[]{R.id.permission_first_btn, R.id.permission_second_btn}) {
            View button = dialog.findViewById(id);
            // performClick fires a listener even on a hidden view, so this check keeps a GONE
            // second button, as in type 1, from adding a call; type 1 therefore yields only
            // "request android.permission.CAMERA".
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        return String.join(", ", calls);
    }

    private static int visibility(PermissionDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void eachTypeShowsItsControlsAndCallsItsCallbacks() {
        // There is one entry per type, in the order clickBoth clicks: first button, then second.
        // For example, type 2 gives the request then "cancel", and type 5 gives "settings, exit".
        String[] expected = {
                "request " + CAMERA,
                "request " + CAMERA + ", cancel",
                "settings, cancel",
                "settings, cancel",
                "settings, exit",
        };
        for (int type = 1; type <= 5; type++) {
            PermissionDialog dialog = show(type);
            assertEquals("type " + type, expected[type - 1], clickBoth(dialog));
            assertEquals("type " + type, type == 4 ? View.VISIBLE : View.GONE, visibility(dialog, R.id.permission_never_cb));
            assertEquals("type " + type, type == 1 ? View.GONE : View.VISIBLE, visibility(dialog, R.id.permission_second_btn));
            assertTrue("buttons leave closing to the callbacks", dialog.isShowing());
        }
        PermissionDialog dialog = show(4);
        assertEquals("去设置", ((Button) dialog.findViewById(R.id.permission_first_btn)).getText().toString());
        assertEquals("不了", ((Button) dialog.findViewById(R.id.permission_second_btn)).getText().toString());
        assertEquals("别再问", ((CheckBox) dialog.findViewById(R.id.permission_never_cb)).getText().toString());
    }

    @Test
    public void theCheckboxStoresTheChoiceForThePermission() {
        CheckBox never = show(4).findViewById(R.id.permission_never_cb);
        String key = "isSelect_" + CAMERA;
        never.setChecked(true);
        // Each read uses the opposite of the expected value as its default, so an assertion passes
        // only if the checkbox change was actually written under that key.
        assertTrue(activity.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, false));
        never.setChecked(false);
        assertFalse(activity.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, true));
    }

    @Test
    public void iconAndTextComeFromTheRequestTypeAndPermission() {
        // The setters return the dialog, so the icon and text are set before show. With "1" and
        // true, the test expects the camera permission to map to x3d_normal_camera and
        // x3d_never_camera.
        PermissionDialog dialog = new PermissionDialog(activity, CAMERA)
                .setPermissionIcon(CAMERA, "1")
                .setPermissionContent(CAMERA, true, "1")
                .setNeverRemindDialogNoCb("1", "去设置", "不了");
        dialog.show();
        ImageView icon = dialog.findViewById(R.id.permission_icon);
        // Robolectric's shadow reports the resource id the drawable was loaded from, so this
        // compares resources rather than images.
        assertEquals(R.drawable.x3d_normal_camera, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.x3d_never_camera),
                ((TextView) dialog.findViewById(R.id.permission_content)).getText().toString());
    }
}
