/*
 * Shows each CustomDialog on a plain Activity and checks when its OK view becomes visible and
 * which event reaches InterfaceUtils.mListener. The listener set before each test stores the event
 * name followed by its parameters, so each assertion compares one string. event stays null until a
 * dialog sends something, which is how the share test proves that nothing was sent.
 */
package com.pelvevex.libs.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.ninexgenlibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    /**
     * Built when the test instance is created, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String event;

    @Before
    public void listen() {
        // mListener is static, so each test replaces the previous test's listener; event starts
        // null because JUnit creates a new instance for each test.
        InterfaceUtils.mListener = new InterfaceUtils.EventListener() {
            @Override
            public void eventCompleted(String eventName, String[] param) {
                event = eventName + Arrays.toString(param);
            }
        };
    }

    @Test
    public void twoFieldDialogSendsBothOnceSecondHoldsEight() {
        CustomDialog.show2EditTextDialog(activity, "LOGIN");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.rlOK);
        ((EditText) dialog.findViewById(R.id.etContent1)).setText("user");
        ((EditText) dialog.findViewById(R.id.etContent2)).setText("1234567");
        // Seven characters in the second field keep OK hidden; eight make it visible.
        assertEquals(View.INVISIBLE, ok.getVisibility());
        ((EditText) dialog.findViewById(R.id.etContent2)).setText("12345678");
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertEquals("LOGIN[user, 12345678]", event);
        // One click sends both fields as a single event and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordDialogShowsOkOnlyAfterAnEditOfEight() {
        CustomDialog.showEditTextDialog(activity, "Home", "savedpass1", "[WPA2]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.rlOK);
        EditText field = dialog.findViewById(R.id.etContent);
        // The saved password passed in does not count: OK stays hidden until the field itself
        // holds eight characters.
        assertEquals(View.INVISIBLE, ok.getVisibility());
        field.setText("short");
        assertEquals(View.INVISIBLE, ok.getVisibility());
        field.setText("eightchr");
        assertEquals(View.VISIBLE, ok.getVisibility());
        // After the field is emptied, the click's event carries the password passed in rather than
        // the empty text.
        field.setText("");
        ok.performClick();
        assertEquals("PASSWORD[Home, savedpass1, [WPA2]]", event);
    }

    @Test
    public void shareDialogOnlyForWepOrWpaAndNeverEmpty() {
        // Flags with neither WEP nor WPA give only a toast, and no dialog is created.
        CustomDialog.showSharePassDialog(activity, "m1", "", "Open", "[ESS]");
        assertEquals("This wifi doesn't have password!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Lower-case wpa2 still opens the dialog, so the flag check ignores case.
        CustomDialog.showSharePassDialog(activity, "m2", "", "Home", "[wpa2-psk]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking OK with the field empty gives a toast and sends no event.
        dialog.findViewById(R.id.rlOK).performClick();
        assertEquals("Password cannot be null", ShadowToast.getTextOfLatestToast());
        assertNull(event);
        ((EditText) dialog.findViewById(R.id.etContent)).setText("homepass1");
        // A non-empty password is sent together with the mac, name and flags.
        dialog.findViewById(R.id.rlOK).performClick();
        assertEquals("SHARE[m2, homepass1, Home, [wpa2-psk]]", event);
    }
}
