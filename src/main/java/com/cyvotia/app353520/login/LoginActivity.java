/*
 * Shows a login form whose username field, password field and submit button are driven by helper
 * listeners that read this activity's package-private fields directly. The target URL comes from
 * the launching intent or from saved state and must be non-blank, otherwise creation throws. A
 * submit click shows progress dialog 0 and starts the login; a failure stores failureCode and
 * shows alert dialog 1, whose message onCreateDialog picks from that code.
 */
package com.cyvotia.app353520.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * Activity that collects login credentials and submits them to the URL it was started with.
 *
 */
public class LoginActivity extends BaseActivity {

    EditText usernameField;
    EditText passwordField;
	Button submitButton;
	
	/**
	 * Set by LoginResultHandler just before dialog 1 is shown; codes 1 to 4 select a specific
	 * message, and any other value selects the general one.
	 */
	int failureCode;
	
	/**
	 * These dialogs consist of a ProgressDialog (0) and an AlertDialog (1)
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId){
		
		Dialog dialog = null;
		
		// Ids other than 0 and 1 match no case and return null.
		switch(dialogId){
		case 0:	/*
				 * ProgressDialog
				 */
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				progress.setCancelable(false);
				progress.setIndeterminate(true);
				break;
		case 1: /*
				 * AlertDialog
				 */
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				String msg = null;
				
				switch (failureCode) {
					case 1: // invalid credentials
						msg = getString(R.string.login_activity_invalid_credentials_error_notification);
						break;
					case 2: // server failure
						msg = getString(R.string.login_activity_server_error_notification);
						break;
					case 3: // secure connection failure
						msg = getString(R.string.login_activity_secure_connection_error_notification);
						break;
					case 4: // network failure
						msg = getString(R.string.login_activity_network_error_notification);
						break;
					default:
						msg = getString(R.string.login_activity_general_error_notification);
						break;
				}
				
				builder
					.setMessage(msg)
					.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),new DialogDismissListener(this));
				
				dialog = builder.create();
		}
		
		return dialog;
	}
	
	String url; // The URL passed into the LoginActivity
    /**
     * Copied from the app config's allow-untrusted-SSL flag in onCreate; LoginClickListener reads
     * it to decide whether the task gets a client from HttpStatusChecker.createHttpClient.
     */
    boolean useCustomClient;
	
    
    
    
    
/*
 * Lifecycle Event
 */

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read the URL from the launching intent, or from the saved state when the activity is restored
        if (savedInstanceState == null) {
			Intent data = getIntent();
        	if (data.hasExtra("com.cyvotia.app353520.UiExtra.URL")) {
        		url = data.getStringExtra("com.cyvotia.app353520.UiExtra.URL");
        	} else {
        		throw new InvalidParameterException();
        	}
		} else {
			url = savedInstanceState.getString("com.cyvotia.app353520.UiExtra.URL");
		}
        
        // Covers both paths: an intent extra that is present but blank, and a restored bundle that
        // lacks the key and so yields null.
        if (url == null || url.trim().length() == 0) {
        	throw new InvalidParameterException();
        }

        useCustomClient = SystemManager.getInstance().getConfig().getConfig().getAllowUntrustedSsl();

        setContentView(R.layout.login_activity);
        
        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);

        // One watcher serves both fields because it rereads both on every edit to enable or
        // disable submit.
        LoginFieldWatcher loginWatcher = new LoginFieldWatcher(this);
        usernameField.addTextChangedListener(loginWatcher);
        passwordField.addTextChangedListener(loginWatcher);

        submitButton.setOnClickListener(new LoginClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Keeps the URL across recreation; onCreate reads it from this bundle instead of the
    	// intent.
    	outState.putString("com.cyvotia.app353520.UiExtra.URL", url);
    }
}
