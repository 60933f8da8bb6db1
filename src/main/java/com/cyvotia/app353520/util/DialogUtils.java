/*
 * Shows an error message in an alert dialog with one OK button.
 */
package com.cyvotia.app353520.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.error.ErrorReporter;

public final class DialogUtils {

    public static final void showError(Context context, CharSequence charsequence) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            // Not cancelable, so back presses and outside taps leave it open; only OK, through
            // DismissListener, closes it.
            builder.setMessage(charsequence).setTitle("Error")
                    .setIcon(R.drawable.error).setCancelable(false)
                    .setPositiveButton("OK", new DismissListener());
            builder.create().show();
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }
}
