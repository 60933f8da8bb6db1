package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.R;

final class VideoStartRunnable implements Runnable {
    private VideoBufferListener holder;

    VideoStartRunnable(VideoBufferListener videoBufferListener) {
        this.holder = videoBufferListener;
    }

    @Override
    public final void run() {
        holder.owner.progressDialog.dismiss();
        holder.owner.videoViewActivity.videoView.start();
        holder.owner.videoViewActivity.showControls();  // show controls now
        holder.owner.videoViewActivity.scheduleHide();
        holder.owner.videoViewActivity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
