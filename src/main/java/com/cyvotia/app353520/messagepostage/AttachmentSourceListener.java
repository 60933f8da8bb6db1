/*
 * Starts the app that supplies a picture once a row of the attachment source dialog is chosen; the
 * result returns to MessagePostageActivity.onActivityResult under the request code passed here.
 */
package com.cyvotia.app353520.messagepostage;

import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentSourceListener implements DialogInterface.OnClickListener {
	
	private MessagePostageActivity activity;
	private CharSequence[] items;
	private String attachmentSourceGallery;

	AttachmentSourceListener(MessagePostageActivity activity, CharSequence[] items, String attachmentSourceGallery) {
		this.activity = activity;
		this.items = items;
		this.attachmentSourceGallery = attachmentSourceGallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// Rows are matched by label, so any row other than the gallery label takes the camera
		// branch.
		boolean fromGallery = items[item].equals(attachmentSourceGallery);
		if (fromGallery) { 
			Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		    activity.startActivityForResult(pickPhotoIntent, MessagePostageActivity.ATTACHMENT_FROM_GALLERY);
		} else {
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to the activity's cameraFile, which onActivityResult then takes as
			// the attachment.
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
			activity.startActivityForResult(takePhotoIntent, MessagePostageActivity.ATTACHMENT_FROM_CAMERA);
		}
	}
}
