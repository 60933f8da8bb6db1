package com.cyvotia.app353520.activity;

import com.cyvotia.app353520.R;

final class VideoStartRunnable implements Runnable {
    private VideoBufferListener holder;

    VideoStartRunnable(VideoBufferListener videoBufferListener) {
        this.holder = videoBufferListener;
    }

    @Override
    public final void run() {
        holder.owner.dialog.dismiss();
        holder.owner.activity.videoView.start();
        holder.owner.activity.showControls();  // show controls now
        holder.owner.activity.scheduleHide();
        holder.owner.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
