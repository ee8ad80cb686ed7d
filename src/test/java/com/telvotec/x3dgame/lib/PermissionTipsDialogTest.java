/*
 * A Robolectric test of PermissionTipsDialog. For each of its three action views, it builds and
 * shows a fresh dialog with a recording listener and a title, text and image, and checks that
 * these are displayed. It then clicks the view and expects the dialog to have closed. The listener
 * log, shared across the loop, must end with one call per click, in click order.
 */
package com.telvotec.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotec.x3dgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsDialogTest {

    @Test
    public void showsItsConfigAndEachActionCallsTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PermissionTipsDialog.DialogEventListener listener = new PermissionTipsDialog.DialogEventListener() {
            @Override
            public void neverRemindTipsDialog() {
                calls.add("never");
            }

            @Override
            public void closeTipsDialog() {
                calls.add("close");
            }

            @Override
            public void confirmTipsDialog() {
                calls.add("confirm");
            }
        };
        for (int id : new int[]{R.id.textClose, R.id.textConfirm, R.id.textNeverRemind}) {
            // A new dialog is built on each pass, because the previous click closed its dialog.
            PermissionTipsDialog dialog = new PermissionTipsDialog(activity, listener)
                    .setTipsConfig("存储权限", "请允许访问存储", R.drawable.x3d_normal_storage);
            dialog.show();
            assertEquals("存储权限", ((TextView) dialog.findViewById(R.id.textTipsTitle)).getText().toString());
            assertEquals("请允许访问存储", ((TextView) dialog.findViewById(R.id.textTipsContent)).getText().toString());
            ImageView image = dialog.findViewById(R.id.imageTips);
            assertEquals(R.drawable.x3d_normal_storage, shadowOf(image.getDrawable()).getCreatedFromResId());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // The expected order follows the ids listed in the loop: close, confirm, then never
        // remind.
        assertEquals(List.of("close", "confirm", "never"), calls);
    }
}
