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
        holder.owner.progressDialog.setMessage("Buffering... " + holder.owner.videoViewActivity.integerFormat.format(percent) + "%");
    }
}
