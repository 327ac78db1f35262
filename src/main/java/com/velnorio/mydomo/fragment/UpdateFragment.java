/*
 * Shows an update notice filled with the update text from the app info, and on confirm sends the
 * user to get the new build. Mainland builds open the download URL in a viewing activity, and
 * other builds open the store listing. Cancelling finishes the host activity, so declining the
 * update also closes that screen.
 */
package com.velnorio.mydomo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnorio.mydomo.MainApplication;
import com.velnorio.mydomo.R;

public class UpdateFragment extends DialogFragment {

	private AlertDialog dialog;
	private View contentView;
	private MainApplication app;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		app = MainApplication.getInstance();
		contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_update_notification, null);
		TextView notificationView = (TextView) contentView.findViewById(R.id.tvNotification);
		notificationView.setText(app.getApp().getUpdateContent());
		dialog = new AlertDialog.Builder(getActivity(), R.style.mAlertDialog)
		.setView(contentView)
		.setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(app.getApp().isMainlandVersion()){
					Uri uri = Uri.parse(app.getApp().getDownloadURL());  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Whatever app handles viewing this URI, usually a browser, performs the
					// download.
					startActivity(it);
				}else{
					try {
				    Intent intent = app.getPackageManager()
				    		.getLaunchIntentForPackage("com.android.vending");
				    // Without the Play Store no launch intent exists; the explicit component then fails and falls back to the browser
				    if (intent == null) {
				    	intent = new Intent(Intent.ACTION_VIEW);
				    }
				    // The explicit component sends the market URI straight to the Play Store's URL
				    // handler instead of offering a chooser.
				    intent.setComponent(new ComponentName("com.android.vending"
				      , "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
				    intent.setData(Uri.parse("market://details?id=com.velnorio.mydomo"));
				    startActivity(intent);
				    } catch (ActivityNotFoundException anfe) {
				       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.velnorio.cloudwarm")));
				    }
				}
			}
		})
		.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().finish();
			}
		})
		.show();
		return dialog;
	}
}
