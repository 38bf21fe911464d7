/*
 * Handles the buttons of the storage-permission rationale dialog. The positive button requests
 * write-storage permission with the activity's stored request code, so the result reaches its
 * onRequestPermissionsResult.
 */
package com.mivorio.dev626560.app807641;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class WritePermissionListener implements DialogInterface.OnClickListener 
{
	final Gallery154591 activity;
	
	WritePermissionListener(Gallery154591 activity)
	{
		this.activity = activity;
	}
	
	@Override 
	public void onClick(DialogInterface dialog, int which) {
	    switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	        	ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	        			activity.permissionRequestCode);
				break;
	    }
	}
}
