/*
 * Builds modal dialogs that report the user's choice as a named event with a string array through
 * sendEvent. Each dialog drops its title bar and ignores touches outside it; Cancel only
 * dismisses, while OK sends the event and then dismisses. In the three text-entry dialogs a
 * TextWatcher keeps OK invisible while the watched field holds fewer than 8 characters, and an
 * invisible view receives no touches, so after an edit to a short value OK cannot be pressed.
 */
package com.pelvevex.libs.custom;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.ninexgenlibs.R;

public class CustomDialog extends InterfaceUtils {
    /**
     * Only etContent2 is length-checked, so etContent1 may be sent empty.
     */
    public static void show2EditTextDialog(Activity activity, final String nameEvent) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up inside the dialog, so setContentView must come before the
        // findViewById calls.
        mDialog.setContentView(R.layout.custom_2_edittext_dialog);
        mDialog.setCanceledOnTouchOutside(false);

        final EditText etContent2 = mDialog.findViewById(R.id.etContent2);
        final EditText etContent1 = mDialog.findViewById(R.id.etContent1);

        final RelativeLayout btnOK = mDialog.findViewById(R.id.rlOK);
        // Hidden from the start because the watcher reacts only to changes and both fields start
        // empty.
        btnOK.setVisibility(View.INVISIBLE);
        etContent2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on each edit: typing the eighth character shows OK, deleting back
                // to seven hides it again.
                if (s.toString().length() < 8) {
                    btnOK.setVisibility(View.INVISIBLE);
                } else {
                    btnOK.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TouchEffectUtils.attach(btnOK);

        RelativeLayout btnCancel = mDialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts are read at click time, so they reflect the final edits, and the
                // array order is first field then second.
                sendEvent(nameEvent, new String[]{
                        etContent1.getText().toString(), etContent2.getText().toString()
                });
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
    /**
     * OK has no input to check, so it is always shown and sends mResults, the same array the
     * caller passed, under mNameEvent; mOk labels the OK button and title heads the dialog.
     */
    public static void showConfirmDialog(Activity activity, final String mNameEvent, final String mOk, final String[] mResults, final String title) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_confirm_dialog);
        mDialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);

        RelativeLayout btnOK = mDialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnOK);

        RelativeLayout btnCancel = mDialog.findViewById(R.id.rlCancel);

        TextView tvOK = mDialog.findViewById(R.id.tvOK);

        TouchEffectUtils.attach(btnCancel);

        tvOK.setText(mOk);
        tvTitle.setText(title);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEvent(mNameEvent, mResults);
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * The event name is always "PASSWORD". mType travels as the third element: [mName,
     * password, mType].
     */
    public static void showEditTextDialog(Activity activity, final String mName, String mPass, final String mType) {
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_edittext_dialog);
        mDialog.setCanceledOnTouchOutside(false);

        TextView tvContent = mDialog.findViewById(R.id.tvContent);
        final EditText etContent = mDialog.findViewById(R.id.etContent);

        final RelativeLayout btnOK = mDialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnOK);

        RelativeLayout btnCancel = mDialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(btnCancel);

        tvContent.setText(mName + "\nEnter Password");
        // The passed password both fills the field and stays as its hint.
        etContent.setHint(mPass);
        etContent.setText(mPass);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mNewPass = etContent.getText().toString();
                if (mNewPass.equals("")) {
                    mNewPass = etContent.getHint().toString();
                }
                sendEvent("PASSWORD", new String[]{mName, mNewPass, mType});
                mDialog.dismiss();
            }
        });
        // setText above ran before this hide and before the watcher was added, so OK starts hidden
        // even when mPass already has 8 or more characters, until the user edits the field.
        btnOK.setVisibility(View.INVISIBLE);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() < 8) {
                    btnOK.setVisibility(View.INVISIBLE);
                } else {
                    btnOK.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mDialog.show();
    }

    /**
     * Sends "SHARE" with [mMac, password, mName, mType]. The dialog is shown only when
     * mType contains "WEP" or "WPA", in any case. Otherwise a toast appears and nothing can
     * be sent.
     */
    public static void showSharePassDialog(final Activity activity, final String mMac, String mPassword, final String mName, final String mType) {
        // Uses the same layout as showEditTextDialog, but its OK handler refuses an empty password
        // instead of sending.
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_edittext_dialog);
        mDialog.setCanceledOnTouchOutside(false);

        TextView tvContent = mDialog.findViewById(R.id.tvContent);
        final EditText etContent = mDialog.findViewById(R.id.etContent);

        final RelativeLayout btnOK = mDialog.findViewById(R.id.rlOK);
        TouchEffectUtils.attach(btnOK);

        RelativeLayout btnCancel = mDialog.findViewById(R.id.rlCancel);
        TouchEffectUtils.attach(btnCancel);

        // With n read from the integer preference under the given key, this message shows 10 - n,
        // for example n = 3 gives "Share password 7 times...".
        String mMessage = "Share password " + (10 - Utils.getIntPreferences(activity.getApplicationContext(), "asdasdadsaasd")) +
                " times successfully, you will BE REWARDED with a gift: all ads in app will be deleted with a value = 2 USD";
        // When n is 10 or more the count text becomes "Share n times" instead of mMessage; the
        // note and prompt are appended in both cases.
        tvContent.setText(((Utils.getIntPreferences(activity.getApplicationContext(), "asdasdadsaasd") >= 10) ? "Share " + Utils.getIntPreferences(activity.getApplicationContext(), "asdasdadsaasd") + " times" : mMessage) +
                "\n\nNote: Password of " + mName + " will be shared for all users who are using this app, make sure you want to do that, thanks!" + "\nEnter Password");
        etContent.setHint("Take a password");
        // OK is not hidden here and the watcher is added only after this setText, so OK starts
        // visible whatever the prefilled length, and the first edit then applies the 8-character
        // rule.
        etContent.setText(mPassword);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mNewPass = etContent.getText().toString();
                // An empty field can still reach this handler while OK is visible, which happens
                // when mPassword was empty; the toast then keeps the dialog open.
                if (!mNewPass.equals("")) {
                    sendEvent("SHARE", new String[]{mMac, mNewPass, mName, mType});
                    mDialog.dismiss();
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Password cannot be null", Toast.LENGTH_LONG).show();
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() < 8) {
                    btnOK.setVisibility(View.INVISIBLE);
                } else {
                    btnOK.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Everything above runs either way; when the type test fails the built dialog is never
        // shown, so a type of "[ESS]" only gives the toast.
        if (mType.toUpperCase().contains("WEP") || mType.toUpperCase().contains("WPA")) {
            mDialog.show();
        } else {
            Toast.makeText(activity.getApplicationContext(), "This wifi doesn't have password!", Toast.LENGTH_LONG).show();
        }
    }
}
