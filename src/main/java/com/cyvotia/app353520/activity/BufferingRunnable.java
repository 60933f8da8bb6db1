package com.cyvotia.app353520.activity;

final class BufferingRunnable implements Runnable {
    private VideoBufferListener holder;
    private float percent;

    BufferingRunnable(VideoBufferListener holder, float percent) {
        this.holder = holder;
        this.percent = percent;
    }

    @Override
    public final void run() {
        holder.owner.dialog.setMessage("Buffering... " + holder.owner.activity.integerFormat.format(percent) + "%");
    }
}
