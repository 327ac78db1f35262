/*
 * Shows the signed-in user's profile and lets them change avatar, password and location, or log
 * out. onCreate fills the views from the current user, makes the portrait path specific to that
 * user and loads any saved portrait. onClick sends each tap to a picture-source dialog, a fragment
 * or logout. A picked image comes back through onImagePicked, which previews it and passes it to
 * UserPresenter. Location and password changes also go through the presenter, and its results
 * return through the callback methods.
 */
package com.velnorio.mydomo.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.User;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ChangePasswordFragment;
import com.velnorio.mydomo.fragment.ChooseLocationFragment;
import com.velnorio.mydomo.widget.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import app.gateway.UserPresenter;

import app.util.ErrorMessages;

import app.util.FileUtils;

import app.view.PasswordChangeListener;

public class UserInfoActivity extends MyCameraRequestActivity implements PasswordChangeListener, View.OnClickListener {

    private CircleImageView portraitView;
    private TextView usernameView, emailView, phoneView, addressView;
    private TextView changePasswordView, logoutView;
    private LinearLayout locationLayout;
    private User user;
    private UserPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Starts as FileUtils.imageDir. onCreate appends the user id with no separator, so the path is
     * only per-user after onCreate.
     */
    private String storagePath = FileUtils.imageDir;

    private void loadPortrait(CircleImageView imv) {
        // If no jpg is found or the file is gone, the view keeps its layout image.
        File storageFile = FileUtils.findFile(storagePath, "jpg");
        if (storageFile != null && storageFile.exists()) {
            // The plain file path is parsed as a Uri with no scheme and handed to setImageURI.
            Uri headshot = Uri.parse(storageFile.getPath());
            imv.setImageURI(headshot);
        }
    }

    @Override
    public void onPasswordChanged() {
        Snackbar.make(contentLayout, R.string.public_set_successfully, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationError(int errorCode, boolean appError) {
        // The error code is not used here, and a fixed failure text is shown.
        Snackbar.make(contentLayout, getString(R.string.public_failed_to_set), Snackbar.LENGTH_SHORT).show();
        try {
            loadingDialog.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveUserInfo(String country, String countryCode, String province, String city, String owmId, String zip) {
        // showLocationUpdated or onLocationError dismisses this dialog.
        loadingDialog.show();
        presenter.updateLocation(country, countryCode, province, city, owmId, zip);
    }

    @Override
    public void showLocationUpdated() {
        Snackbar.make(contentLayout, getString(R.string.public_set_successfully), Snackbar.LENGTH_SHORT).show();
        // For "zh", country, province and city are joined with no separator. Other languages list
        // city, province and country separated by spaces, all read from user.
        if (getResources().getString(R.string.app_language).equals("zh")) {
            addressView.setText(user.getCountry() + user.getProvince() + user.getCity());
        } else {
            addressView.setText(user.getCity() + " " + user.getProvince() + " " + user.getCountry());
        }

        try {
            loadingDialog.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        // No dialog is shown. The outcome returns through onPasswordChanged or
        // onChangePasswordError.
        presenter.changePassword(oldPassword, newPassword);
    }

    @Override
    public void onChangePasswordError(int errorCode, boolean appError) {
        Snackbar.make(contentLayout, ErrorMessages.getMessage(this,errorCode,appError), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onAvatarSetDone() {
    }

    @Override
    void onImagePicked(Intent data) {
        Bitmap bitmap = null;
        Bundle extras = data.getExtras();
        Uri selectedImage = data.getData();
        // A returned data URI is decoded through FileUtils first. Otherwise the Bitmap in the
        // "data" extra is used, and if neither yields one nothing changes.
        if (selectedImage != null) {
            bitmap = FileUtils.decodeBitmap(this, selectedImage);
        } else if (extras != null) {
            bitmap = extras.getParcelable("data");
        }
        if (bitmap != null) {
            Drawable personalImg = new BitmapDrawable(null, bitmap);
            // The preview is set before the upload is sent, so it shows whatever the upload's
            // outcome.
            portraitView.setImageDrawable(personalImg);
            presenter.uploadAvatar(bitmap);
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user object is read once here to fill every view below.
        user = app.getCurrentUser();
        presenter = new UserPresenter(this);

        // This must run before loadPortrait, which searches this per-user path.
        storagePath = storagePath + user.getId();

        usernameView = (TextView) findViewById(R.id.tvUsername);
        emailView = (TextView) findViewById(R.id.tvEmail);
        phoneView = (TextView) findViewById(R.id.tvPhone);
        addressView = (TextView) findViewById(R.id.tvAddress);
        changePasswordView = (TextView) findViewById(R.id.tvChangePassword);
        logoutView = (TextView) findViewById(R.id.tvLogout);
        locationLayout = (LinearLayout) findViewById(R.id.llLocation);
        portraitView = (CircleImageView) findViewById(R.id.civPortrait);

        usernameView.setText(user.getUsername());
        emailView.setText(user.getEmail());
        phoneView.setText(user.getPhone());
        // The first address comes from user.getLocation in the app language, while
        // showLocationUpdated builds the text itself.
        addressView.setText(user.getLocation(getString(R.string.app_language)));

        changePasswordView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // Only the location update shows this dialog.
        loadingDialog.setMessage(getString(R.string.public_uploading));

        loadPortrait(portraitView);
    }

    @Override
    public void onClick(View view) {
        DialogFragment dialog;
        FragmentManager fragmentManager = getFragmentManager();

        switch (view.getId()) {
            case R.id.civPortrait:
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_pic_source, null);
                final Button btFromCamera = (Button) dialogView.findViewById(R.id.btFromCamera);
                final Button btFromAlbum = (Button) dialogView.findViewById(R.id.btFromAlbum);
                final AlertDialog pickerDialog = new AlertDialog.Builder(UserInfoActivity.this, R.style.mAlertDialog)
                        .setView(dialogView)
                        .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                btFromCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API 33 and up the camera path needs CAMERA and READ_MEDIA_IMAGES, and
                        // earlier versions need CAMERA and WRITE_EXTERNAL_STORAGE. Request code 1
                        // marks the camera path.
                        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestAppPermissions(1, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
                            } else {
                                openCamera();
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(UserInfoActivity.this, android.Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(UserInfoActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestAppPermissions(1, Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                openCamera();
                            }

                        }
                        // The picker closes whether the camera opened or a permission request
                        // started.
                        pickerDialog.cancel();

                    }
                });
                btFromAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {

                            if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Request code 2 marks the album path, with the same version split
                                // as the camera branch.
                                requestAppPermissions(2, Manifest.permission.READ_MEDIA_IMAGES);
                            } else {
                                openAlbum();
                            }
                        } else{

                            if (ContextCompat.checkSelfPermission(UserInfoActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestAppPermissions(2, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                openAlbum();
                            }
                        }
                        pickerDialog.cancel();

                    }
                });
                break;
            case R.id.tvChangePassword:
                dialog = new ChangePasswordFragment();
                dialog.show(fragmentManager, "changePasswordFragment");
                break;
            case R.id.tvLogout:
                logout();
                break;
            case R.id.llLocation:
                dialog = new ChooseLocationFragment();
                dialog.show(fragmentManager, "chooseLocationFragment");
                break;
            default:
                break;
        }
    }


    @Override
    public void onAvatarSetFailed(int errorCode, boolean appError) {

    }
}
