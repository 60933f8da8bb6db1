/*
 * Screen for writing a message with an optional picture and posting it to a URL passed in by the
 * starting intent. onCreate checks the URL, fixes the camera output file and wires the editor and
 * buttons to helper listeners, which read and write this activity's package-private fields. The
 * attachment listeners fill attachmentFile through onActivityResult. SubmitClickListener hands
 * that file to PostMessageTask, and SubmissionCallback reports the outcome through the numbered
 * dialogs built in onCreateDialog. targetUrl and the attachment path survive recreation through
 * the saved-state bundle.
 */
package com.cyvotia.app353520.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.cachedir.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult, chosen in AttachmentSourceListener and told apart
	 * again in onActivityResult.
	 */
	static final int ATTACHMENT_FROM_GALLERY = 1;
	static final int ATTACHMENT_FROM_CAMERA = 0;
	
    /**
     * Bundle key for the attachment path, written only when something is attached.
     */
    static final String ATTACHMENT_PICTURE_FILE_PATH = "attachment_picture_file_path";	
	
	private Button attachmentButton;
	EditText textEditor;
	Button submitButton;
	ImageView attachmentIndicator;
	String targetUrl;
	/**
	 * Set by SubmissionCallback just before dialog 5 is shown, and read only while that dialog is
	 * being built.
	 */
	int errorCode;
	/**
	 * attachmentFile stays null until a picture is chosen. cameraFile is fixed in onCreate and is
	 * where the camera app is told to write.
	 */
	File attachmentFile, cameraFile;
	boolean useCustomClient;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the URL from the intent and throws when the extra is missing. A
        // restore takes the URL and any attachment path from the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
        
	        if (intent.hasExtra("com.cyvotia.app353520.UiExtra.URL")) {
	        	targetUrl = intent.getStringExtra("com.cyvotia.app353520.UiExtra.URL");
	        } else {
	        	throw new InvalidParameterException();
	        }
        } else {
        	targetUrl = savedInstanceState.getString("com.cyvotia.app353520.UiExtra.URL");
    		String attachmentPictureFilePath = savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH);
    		if (attachmentPictureFilePath != null) {
    			attachmentFile = new File(attachmentPictureFilePath);
    		}
        }
        
        // Also rejects an extra that is present but blank, such as " ", and a restored bundle that
        // holds no URL.
        boolean noTargetUrl = targetUrl == null || targetUrl.trim().length() == 0;
        if (noTargetUrl) {
        	throw new InvalidParameterException();
        }
        
		useCustomClient = SystemManager.getInstance().getConfig().getConfig().getAllowUntrustedSsl();
        
		// Every run uses the same camera_picture.jpg name, so a new photo replaces the previous
		// one.
		if(ExternalFilesSupport.isAvailable())
		    cameraFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
		    		"camera_picture.jpg");
		else
		    cameraFile = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
        
        setContentView(R.layout.message_postage_activity);
        textEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);
        textEditor.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachmentClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The URL must be saved, because a restored onCreate reads it only from the bundle and
    	// throws if it is blank.
    	outState.putString("com.cyvotia.app353520.UiExtra.URL", targetUrl);
    	if (attachmentFile != null) {
    		outState.putString(ATTACHMENT_PICTURE_FILE_PATH, attachmentFile.getPath());
    	}
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Zero for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0);
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// The listener receives the items array and the gallery label so it can tell the rows
		// apart by their text.
		case 2: // attachment source chooser
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String attachmentSourceGallery = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
			CharSequence[] items = new CharSequence[] {attachmentSourceGallery, getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)};
		    builder.setCancelable(true)
		    	.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
		        .setItems(items, new AttachmentSourceListener(this, items, attachmentSourceGallery));
		    dialog = builder.create();
			break;
		case 3: // submission in progress
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			// The user cannot dismiss this while the post runs; only SubmissionCallback removes
			// it.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			dialog = progressDialog;
			break;
		case 4: // submission succeeded
			dialog = createMessageDialog(getString(R.string.message_postage_activity_success_notification));
			break;
		case 5: // submission failed, message depends on errorCode
			String errorMessage;
			switch (errorCode) {
			case 1:
				errorMessage = getString(R.string.message_postage_activity_server_error_notification);
				break;
			case 2:
				errorMessage = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;
			case 3:
				errorMessage = getString(R.string.message_postage_activity_network_error_notification);
				break;
			case 4:
				errorMessage = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				break;
			default:
				errorMessage = getString(R.string.message_postage_activity_general_error_notification);
				break;
			}
			dialog = createMessageDialog(errorMessage);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}	
	
	/**
	 * A single-button dialog used for both success and failure; its button only dismisses the
	 * dialog.
	 */
	private AlertDialog createMessageDialog(String messageText) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
			.setMessage(messageText)
        	.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissClickListener(this));
		return builder.create();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the current attachment unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ATTACHMENT_FROM_CAMERA:
				// The camera wrote to cameraFile through EXTRA_OUTPUT, so the returned intent is
				// not read.
				attachmentFile = cameraFile;
				break;
			case ATTACHMENT_FROM_GALLERY:
				Uri photoUri = data.getData();
				Cursor cursor = managedQuery(photoUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
				// a pick with no row or no file path behind it attaches nothing
				String picturePath = cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
				if (picturePath == null)
					return;
				attachmentFile = new File(picturePath);
				break;
			}
			// Reached after either source, unless the gallery path was missing. SubmissionCallback
			// hides the indicator again after a successful post.
			attachmentIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// a photo taken stays while the screen is recreated (e.g. on rotation) with its attachment
		if (isFinishing())
			cameraFile.delete();
		super.onDestroy();
	}
	
}
