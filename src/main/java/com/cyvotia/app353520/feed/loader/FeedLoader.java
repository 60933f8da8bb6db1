/*
 * Receives the outcome of a feed load and turns it into Messages for the activity's Handler.
 * onCompleted sends a success or failure message carrying the URL, section and view ids, plus a
 * title-change message on success. onMessage and onError send title and error messages. After
 * cancel, onCompleted and onMessage post nothing more.
 */
package com.cyvotia.app353520.feed.loader;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.util.StringUtils;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.cache.ResultMessages;
import com.cyvotia.app353520.callback2.ResultCallback;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.feed.components.Feed;
import com.cyvotia.app353520.error.ErrorReporter;

public final class FeedLoader implements ResultCallback {

    private String url;
    private int successWhat;
    private int errorWhat;
    private int view;
    private String sectionName;
    private int sectionView;
    private BaseActivity activity;
    private boolean cancelled = false;
    private boolean resetOnError;
    
    /**
     * Intermediate results are ignored; only onCompleted reacts.
     */
    @Override
    public void onResult(Object result, Integer statusCode) {}

    @Override
    public void onCompleted(Object result, Integer statusCode) {
    	Feed feed = (Feed) result;
        if (cancelled) return;
    			
		// Status 268439824 selects 10008 and any other status selects 10006; either code is sent
		// only when the status is not a network result.
		final int failureWhat;
        // 268439824 is the no-connection code
        if (statusCode.intValue() == 268439824) {
            failureWhat = 10008;
        } else { 
            failureWhat = 10006;
        }

        // Result type bits; 0x01000000 is a network result
        int resultType = statusCode.intValue() & 0x11000000;
        
        int what;
        
        // 16777216 equals 0x01000000, so only codes with bit 24 set and bit 28 clear take
        // successWhat; a code with both bits set goes to the else branch.
        if (resultType == 16777216) {
        	what = successWhat;
        } else {
        	LogComponent.getLogger().warn("Feed load failed with error [" + ResultMessages.getStatusMessage(statusCode.intValue()) + "]");
        	what = failureWhat;
        	// The failed section stays the current link, so back steps away from it and refresh reloads it.
        }
                
        // Success and failure messages carry the same data, including the raw status code under
        // result.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("section", sectionName);
        bundle.putInt("view", view);
        bundle.putInt("section_view", sectionView);
        bundle.putInt("result", statusCode.intValue());
        
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        
        activity.getHandler().sendMessage(msg);
        

        // Only a network result renames the title: it uses the section name unless
        // StringUtils.isEmpty reports it empty, and the feed's own title otherwise.
        if (resultType == 16777216) {
            Bundle b = new Bundle();
            b.putString("text", StringUtils.isEmpty(sectionName) ? feed.getTitle() : sectionName);
            Message m = new Message();
            m.setData(b);
            // 10099: change title
            m.what = 10099;
            activity.getHandler().sendMessage(m);
        }
    }

    /**
     * onError sends errorWhat; onCompleted sends successWhat for a network result.
     */
    public FeedLoader(BaseActivity activity, String url, String section, int view, int successWhat, int errorWhat, boolean resetOnError) {
        this.activity = activity;
        this.sectionName = section;
        this.url = url;
        this.view = view;
        // The section view id is always the slider, whatever the arguments.
        this.sectionView = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        this.resetOnError = resetOnError;
    }    

    /**
     * Only sets the flag checked by onCompleted and onMessage.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onMessage(String text) {
    	if (cancelled) return;
        Bundle b = new Bundle();
        b.putString("text", text);
        Message m = new Message();
        m.setData(b);
        // 10099: change title
        m.what = 10099;
        activity.getHandler().sendMessage(m);
    }
    
    /**
     * This method is not guarded by cancelled: the error message is still sent after cancel,
     * though the title change through onMessage is skipped.
     */
    @Override
    public void onError(Exception exception, Integer statusCode) {
    	this.onMessage("Error");
        ErrorReporter.report(exception);
        Message msg = new Message();
        msg.what = errorWhat;
        
        //Display error message.
        Bundle bundle = new Bundle();
        bundle.putString("text", ResultMessages.getLocalizedErrorMessage(activity, statusCode.intValue()));
        bundle.putInt("result", statusCode.intValue());
        
        msg.setData(bundle);
        activity.getHandler().sendMessage(msg);
    }    
}
