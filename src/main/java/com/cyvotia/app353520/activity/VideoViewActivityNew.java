package com.cyvotia.app353520.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.media.audio.AudioController;
import com.cyvotia.app353520.media.video.VideoPositionPoller;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

/**
 * Full-screen landscape video player whose controls fade out 5000 ms after the last show.
 */
public class VideoViewActivityNew extends BaseActivity {

	// view showing the video playback
	VideoView videoView;
	// tracks the playback position
	VideoPositionPoller positionPoller;
	// pending task that hides the controls
	private HideControlsTask hideControlsTask;
	// to pause music on included video files
	AudioController audioPlayer;
	// line up the duration ticker
    final NumberFormat integerFormat = new DecimalFormat("#0");
    // default is visible
    boolean controlsVisible = true;
    // onload check  & data cap thresholds
    boolean prepared;
    float bufferPercent;
    // a nice toggle graphic
    ImageButton playButton;
    // runs the task that hides the controls
	private final Timer hideTimer = new Timer(true); 
	// time before it hides
	private final int hideDelayMs = 5000;
	
	public VideoViewActivityNew(){
		prepared = false;
		bufferPercent = 0f;
		playButton = null;
	}
	
	/**
	 * Always returns true, so it can be used where a boolean result is needed.
	 */
	final boolean markPrepared() {
		prepared = true;
		return true;
	}
	
	final void hideControls() {
		// The flag guard keeps a second call from restarting the fade.
		if (controlsVisible) {
			View mediaController = this.findViewById(R.id.video_controls);
			View mediaNavigation = this.findViewById(R.id.video_navigation);
			fadeOut(mediaController);
			fadeOut(mediaNavigation);
			controlsVisible = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

 		// only native controls affected by the volume keys
 		setVolumeControlStream(AudioManager.STREAM_MUSIC);
 		
 		setContentView(R.layout.videoview);
 		
 		// prevents overlap on music
 		audioPlayer = new AudioController();
 		audioPlayer.start(this, null, null, null, null, new AudioPlayerAdapter(this));
 		
 		// grab the video download percent
 		bufferPercent = SystemManager.getInstance().getConfig().getSettings().getFloat("video.buffer.percent");
 		
 		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Video files require the SurfaceView's format to be set to PixelFormat.TRANSLUCENT before they are played.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        
        // 2 buttons in a nice layout
        SeekBar seekbar = (SeekBar)this.findViewById(R.id.video_progress);
        playButton = (ImageButton)this.findViewById(R.id.btn_video_play);
        Button backButton = (Button)this.findViewById(R.id.btn_video_back);
        
        Uri uri = Uri.parse(getIntent().getExtras().getString("url"));
        // Indeterminate and cancelable, per the two true arguments; cancelling goes to
        // FinishOnCancelListener.
        ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading...", true, true);
        loadingDialog.setOnCancelListener( new FinishOnCancelListener(this) );
 		
        videoView = (VideoView)this.findViewById(R.id.video_surface);        
		videoView.setKeepScreenOn(true);
        
		// good practice so the user knows stuff didn't work right
		videoView.setOnErrorListener( new VideoErrorListener(this, loadingDialog) );
        
 		playButton.setOnClickListener( new PlayPauseClickListener(this) );
        backButton.setOnClickListener( new BackClickListener(this) );
 		
 		// playback handler
		videoView.setOnPreparedListener( new VideoPreparedListener(this, seekbar, loadingDialog) );
        // ok to back out when it's done
		videoView.setOnCompletionListener( new VideoCompletionListener(this) );
		// let  any ol touch event throw up the controls
		videoView.setOnTouchListener( new VideoTouchListener(this) );
		
		// Set after every listener is attached, so no callback is registered too late.
		videoView.setVideoURI(uri);
		
		seekbar.setOnSeekBarChangeListener( new VideoSeekBarListener(this) );	
	}
	
	/**
	 * release the playback resources
	 */
	@Override
	protected void onDestroy() {
		// positionPoller stays null until set elsewhere, so each release is guarded.
		if (positionPoller != null) {
			positionPoller.stopPolling();
		}
		if (videoView != null){
			videoView.stopPlayback();
		}
		if (audioPlayer != null){
    		// Pairs with the start() in onCreate.
    		audioPlayer.unbindFromService();
    	}
		// no controls are left to hide
		hideTimer.cancel();
		prepared = false;
		super.onDestroy();
	}
	
	/**
	 * pause the playback when the activity is paused
	 */
	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
			// Resets the icon so the button matches the paused state.
			playButton.setImageResource(R.drawable.play_icon);
		}
	    super.onPause();
	}
	
	/**
	 * always show the controls after an interruption
	 */
	@Override
	protected void onResume() {
		// After every resume the controls show again and hide 5000 ms later.
		showControls();
		scheduleHide();
		super.onResume();
	}

	/**
	 * for the tap-repeat scenario
	 */
	final void cancelHideTask(){
		if (hideControlsTask != null) {
			// A cancelled TimerTask cannot be rescheduled, so scheduleHide builds a new one each
			// time.
			hideControlsTask.cancel();
		}
	}
	
	/**
	 * helper/startover method to start counter
	 */
	final void scheduleHide() {
		// always cancel the current hide timer to start over
		cancelHideTask();
		// 3... 2... 1...
		hideControlsTask = new HideControlsTask(this);
		// Restarting here means each tap pushes the hide back a full 5000 ms.
		hideTimer.schedule(hideControlsTask, hideDelayMs);
	}
	
	final void showControls() {
		if (!controlsVisible) {
			// animate the controls into view
			View mediaController = this.findViewById(R.id.video_controls);
			View mediaNavigation = this.findViewById(R.id.video_navigation);;
			// animate it boo!
			fadeIn(mediaController);
			fadeIn(mediaNavigation);
			controlsVisible = true;
		}
	}

	private final void fadeIn(View view) 
	{
        // get the parent and bring it to the front
        ViewParent parent = view.getParent();
        // Brings the controls to the front so they draw above the video surface.
        parent.bringChildToFront(view);

        Animation animationFadeIn = AnimationUtils.loadAnimation(this, 
                android.R.anim.fade_in);
        // Resets the animation so it starts from the beginning.
        animationFadeIn.reset();

        // listener for the actions just after the fade finishes
        ViewShowAnimationListener listener = 
            new ViewShowAnimationListener(this, view);
        animationFadeIn.setAnimationListener(listener);

        // Keeps the end state once the animation finishes, so a faded view does not snap back to
        // full opacity.
        animationFadeIn.setFillAfter(true);
        view.startAnimation(animationFadeIn);
    }
  
    final void fadeOut(View view) 
    {
        Animation animationFadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        animationFadeOut.reset();
        
        // listener to do a gone when done
        FadeOutListener listener = new FadeOutListener(this, view);
        animationFadeOut.setAnimationListener(listener);
        // Same as in fadeIn: holds the faded-out state until the listener runs.
        animationFadeOut.setFillAfter(true);
        view.startAnimation(animationFadeOut);
    }
	
}
