// Stand-in for the vendor UI library's alert dialog (outside code that can't be had): a platform
// AlertDialog; a(int) is getButton, and the builder a_3 sets title c(String), message d(String),
// positive c(String, listener), negative d(String, listener), neutral e(String, listener) and
// creates the dialog with c().
package com.coui.appcompat.dialog.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class a_2 extends AlertDialog {
    protected a_2(Context context, int theme) {
        super(context, theme);
    }

    public Button a(int which) {
        return getButton(which);
    }

    public static class a_3 {
        private final a_2 mDialog;

        public a_3(Context context, int theme) {
            mDialog = new a_2(context, theme);
        }

        public a_3 c(String title) {
            mDialog.setTitle(title);
            return this;
        }

        public a_3 d(String message) {
            mDialog.setMessage(message);
            return this;
        }

        public a_3 c(String text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public a_3 d(String text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public a_3 e(String text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        public a_2 c() {
            return mDialog;
        }
    }
}
