/*
 * Base screen for getting an image from the camera or the album. Request code 1 means camera and 2
 * means album, both for permission requests and for activity results. requestAppPermissions either
 * opens the source at once or asks for permissions, and onRequestPermissionsResult opens the
 * source once every permission is granted. Successful results go to onImagePicked for subclasses
 * to handle, and logout clears the stored sign-in.
 */
package com.velnorio.mydomo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

// Screens that take a picture from the camera or the album
public abstract class MyCameraRequestActivity extends MyNavigationActivity {

    protected void openCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }

    protected void openAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    protected void requestAppPermissions(int requestCode, String... permissions) {
        for (String permission : permissions) {
            // One missing permission is enough to request the whole set again, and the flow then
            // resumes in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        openForRequest(requestCode);
    }

    private void openForRequest(int requestCode) {
        // Codes other than 1 and 2 open nothing.
        if (requestCode == 1) {
            openCamera();
        } else if (requestCode == 2) {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial ends here without opening anything, and an empty result array also opens
        // nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            openForRequest(requestCode);
        }
    }

    protected void onCameraReady() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without an intent are dropped, so onImagePicked always gets
        // non-null data.
        if (resultCode == RESULT_OK && data != null) {
            onImagePicked(data);
        }
    }

    /**
     * This is package-private, so only subclasses in this package can override it.
     */
    void onImagePicked(Intent data) {
    }

    protected void logout() {
        // apply writes in the background, and the other keys in "user" are kept.
        getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .remove("keepSignedIn").remove("password").apply();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes the signed-in screens, so pressing back does not return to
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
