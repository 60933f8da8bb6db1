/*
 * Click listener that dismisses the dialog whichever button was pressed.
 */
package com.cyvotia.app353520.util;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    private Host host;

    DismissListener() {
        host = null;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int l) {
        dialoginterface.dismiss();
    }
}
