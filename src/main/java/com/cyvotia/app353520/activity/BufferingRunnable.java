/*
 * Sets the progress dialog's text to a buffering percentage; the buffer listener posts it through
 * runOnUiThread, so the dialog is changed on the UI thread.
 */
package com.cyvotia.app353520.activity;

final class BufferingRunnable implements Runnable {
    private VideoBufferListener bufferListener;
    /**
     * Share of the target buffer reached, already scaled to 0-100 by the caller.
     */
    private float percent;

    BufferingRunnable(VideoBufferListener bufferListener, float percent) {
        this.bufferListener = bufferListener;
        this.percent = percent;
    }

    @Override
    public final void run() {
        bufferListener.owner.dialog.setMessage("Buffering... " + bufferListener.owner.activity.integerFormat.format(percent) + "%");
    }
}
