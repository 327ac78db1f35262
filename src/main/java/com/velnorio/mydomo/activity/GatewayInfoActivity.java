/*
 * Shows and edits one gateway, picked from the current user's gateway list by the position passed
 * in the launching intent. onCreate resolves that gateway, builds a GatewaySettingsPresenter
 * around the same object, wires the views and listeners, and shows a loading dialog. The presenter
 * loads data and reports back through the GatewayInfoView callbacks below, which fill the screen,
 * show results or errors in snackbars and dismiss that dialog. User actions go from dialogs to
 * presenter calls: bind, unbind, rename, weather location, time zone, outdoor temperature source
 * and house photo. Because the gateway object is shared with the presenter, success callbacks read
 * new values from it rather than from their arguments.
 */
package com.velnorio.mydomo.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.model.Gateway;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ChooseLocationFragment;
import com.velnorio.mydomo.fragment.TimeZoneFragment;
import com.velnorio.mydomo.widget.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import app.util.ErrorMessages;

import app.util.PermissionUtil;

import app.gateway.GatewaySettingsPresenter;

import app.util.FileUtils;

import app.view.GatewayInfoView;

/**
 * toolbar, contentLayout, app, requestAppPermissions, openCamera and openAlbum are not declared
 * here, so they come from MyCameraRequestActivity. That parent also delivers the picked photo
 * through onImagePicked.
 */
public class GatewayInfoActivity extends MyCameraRequestActivity implements GatewayInfoView{
  private Gateway gateway;
  private GatewaySettingsPresenter presenter;
  private RelativeLayout mainLayout;
  private LinearLayout webWeatherLocationLayout;
  private LinearLayout timeZoneLayout;
  private TextView bindGatewayView;
  private TextView unbindGatewayView;
  private TextView gatewayNameView;
  private TextView gatewayIdView;
  private TextView webWeatherLocationView;
  private TextView timeZoneView;
  private TextView macView;
  private TextView hostView;
  private RadioGroup outdoorTempSourceGroup;
  private RadioButton boilerSensorRadio;
  private RadioButton internetRadio;
  private CircleImageView houseImageView;
  /**
   * Index into the current user's gateway list. It is 0 when the intent carries no
   * "gatewayPosition" extra, and it is also what an unbind removes.
   */
  private int gatewayPosition;
  private ImageView editGatewayNameView;
  private LoadingDialog loadingDialog;
  /**
   * Stays false until refreshGatewayInfo has set the radio buttons, so the radio group's change
   * listener ignores that programmatic selection.
   */
  private boolean infoLoaded = false;
  /**
   * Base path of the locally cached house photo for this gateway, built from the image directory
   * and the device id. FileUtils.findFile looks it up with the "jpg" extension.
   */
  private String imagePath;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Order matters: imagePath and presenter must exist before initViews, which calls
    // loadHouseImage and presenter.loadWeatherLocation. The loading dialog is also created in
    // initViews, so it can only be shown afterwards.
    gatewayPosition = intent.getIntExtra("gatewayPosition", 0);
    gateway = app.getCurrentUser().getGateway(gatewayPosition);
    imagePath= FileUtils.imageDir+gateway.getDeviceId();
    presenter = new GatewaySettingsPresenter(this,gateway);
    initViews();
    bindListeners();
    // The dialog stays up until refreshGatewayInfo or a failure callback dismisses it.
    loadingDialog.show();
    toolbar.setTitle(gateway.getName());
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_gateway_info;
  }

  private void showBindDialog(){
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_bind_gateway,null);
    EditText etDeviceName = (EditText) view.findViewById(R.id.etDeviceName);
    EditText etDeviceID = (EditText) view.findViewById(R.id.etDeviceID);
    // The cancel button only closes the dialog. Confirm shows the loading dialog and starts the
    // bind, whose outcome comes back through a callback that dismisses it.
    new AlertDialog.Builder(this,R.style.mAlertDialog).setView(view)
        .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            loadingDialog.show();
            // bindGateway takes the device id first and the name second, the reverse of the field
            // order in the dialog.
            presenter.bindGateway(etDeviceID.getText().toString(),etDeviceName.getText().toString());
          }
        })
        .show();
  }

  private void showEditNameDialog(){
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_gateway,null);
    EditText etDeviceName = (EditText) view.findViewById(R.id.etDeviceName);
    TextView tvDeviceID = (TextView) view.findViewById(R.id.tvDeviceID);
    // The name field is pre-filled with the current name, and the device id is shown read-only, so
    // only the name can change.
    etDeviceName.setText(gateway.getName());
    tvDeviceID.setText(gateway.getDeviceId());
    new AlertDialog.Builder(this,R.style.mAlertDialog).setView(view)
        .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            loadingDialog.show();
            presenter.renameGateway(etDeviceName.getText().toString());
          }
        })
        .show();
  }

  /**
   * When askFirst is false the app relaunches at once. Otherwise a dialog is shown, and the app
   * relaunches only on confirm. Both callers in this class pass false.
   */
  private void showNotification(String notification, boolean askFirst){
    // The launch intent with CLEAR_TOP and CLEAR_TASK restarts the app's task at its launcher
    // activity, closing this screen and the rest of the back stack.
    if(!askFirst) {
      Intent intent = getPackageManager().
          getLaunchIntentForPackage(getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }else {
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_notification,null);
      TextView tvNotification = (TextView) view.findViewById(R.id.tvNotification);
      new AlertDialog.Builder(this,R.style.mAlertDialog).setView(view)
          .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          })
          .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = getPackageManager().
                  getLaunchIntentForPackage(getPackageName());
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
            }
          })
          .show();
      // The text is set after show() through the inflated view's reference, which is still part of
      // the visible dialog.
      tvNotification.setText(notification);
    }
  }

  // Formats a time zone offset as hours, a colon and the remainder
  private String formatTimeZone(int timeZone){
    // Wraps the offset to under one day. For example, 28800 gives "+08:00", 19800 "+05:30" and
    // -18000 "-05:00".
    timeZone = timeZone%86400;
    String result = timeZone>=0 ? "+":"-";
    timeZone = Math.abs(timeZone);
    result += timeZone/3600<10 ? "0":"";
    result += String.valueOf(timeZone/3600)+":";
    result += timeZone%3600/60 < 10 ? "0":"";
    result += String.valueOf(timeZone%3600/60);
    return  result;
  }

  // Builds the MAC address from the decimal device id, its hex form padded to eight digits
  private String formatMac(String id){
    // Integer.parseInt throws NumberFormatException on an id that is not a decimal int. For
    // example, "16909060" is 0x01020304, which gives "AC:CF:01:02:03:04". The loop takes the eight
    // hex digits two at a time as the last four octets.
    String hexId =String.format("%08x", Integer.parseInt(id));
    String mac = "ac:cf";
    for(int i = 0; i < 4 ; ++i){
      mac += ":" + hexId.substring(i*2,(i+1)*2);
    }
    return mac.toUpperCase();
  }

  /**
   * Shows the cached photo when one is found and asks the presenter to download the server copy
   * when needed. No download happens when the server name is null or the text "null", or when it
   * equals the local file's name without extension.
   */
  private void loadHouseImage(ImageView imageView){
    File file = FileUtils.findFile(imagePath, "jpg");
    if(file != null){
      if(file.exists()){
        // The local name is the file name up to its first dot, for example "house.jpg" gives
        // "house". It is stored on the gateway so the comparison below can detect a newer server
        // image.
        gateway.setLocalImageName(file.getName().split("\\.")[0]);
        imageView.setImageURI(Uri.parse(file.getPath()));

        if (gateway.getServerImageName() == null || gateway.getServerImageName().equals("null"))
          return;

        if(gateway.getLocalImageName().equals(gateway.getServerImageName()))
          return;

        Log.d("download", "serverImage");
      }
    }else if(gateway.getServerImageName() == null || gateway.getServerImageName().equals("null"))
      return;
    else
      Log.d("download", "serverImage");

    // Reached when the server has a named image that differs from the local one, or when findFile
    // returned null and a server name exists. The result arrives through refreshHouseImage or
    // showImageError.
    presenter.downloadImage(gateway.getDeviceId());
  }


  private void initViews(){
    mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
    webWeatherLocationLayout = (LinearLayout) findViewById(R.id.llWebWeatherLocation);
    timeZoneLayout = (LinearLayout) findViewById(R.id.llTimeZone);
    bindGatewayView = (TextView) findViewById(R.id.tvBindGateway);
    unbindGatewayView = (TextView) findViewById(R.id.tvUnbindGateway);
    gatewayNameView = (TextView) findViewById(R.id.tvGatewayName);
    gatewayIdView = (TextView) findViewById(R.id.tvGatewayId);
    webWeatherLocationView = (TextView) findViewById(R.id.tvWebWeatherLocation);
    timeZoneView = (TextView) findViewById(R.id.tvTimeZone);
    macView = (TextView) findViewById(R.id.tvMAC);
    hostView = (TextView) findViewById(R.id.tvHost);
    outdoorTempSourceGroup = (RadioGroup) findViewById(R.id.rgOutdoorTempSource);
    boilerSensorRadio = (RadioButton) findViewById(R.id.rbBoilerSensor);
    internetRadio = (RadioButton) findViewById(R.id.rbInternet);
    houseImageView = (CircleImageView) findViewById(R.id.civHouse);
    editGatewayNameView = (ImageView) findViewById(R.id.ivEditGatewayName);

    loadingDialog = new LoadingDialog(this);
    loadingDialog.setMessage(getString(R.string.public_loading));
    // Weather location loading starts here, before any listener is bound. Its result arrives
    // through updateLocationText or showWeatherError.
    presenter.loadWeatherLocation();


    loadHouseImage(houseImageView);

  }

  /**
   * Uses the platform FragmentManager because the fragments are android.app.DialogFragment, not
   * the support-library class.
   */
  private void showDialogFragment(DialogFragment fragment,String TAG){
    fragment.show(getFragmentManager(),TAG);
  }

  private void bindListeners(){

    ClickListener clickListener = new ClickListener();
    webWeatherLocationLayout.setOnClickListener(clickListener);
    timeZoneLayout.setOnClickListener(clickListener);
    bindGatewayView.setOnClickListener(clickListener);
    unbindGatewayView.setOnClickListener(clickListener);
    editGatewayNameView.setOnClickListener(clickListener);
    houseImageView.setOnClickListener(clickListener);
    outdoorTempSourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, final int checkedId) {
        // A change asks for confirmation only after the info has loaded and only when the
        // selection differs from the gateway's stored source, where 0 is internet and 1 is boiler
        // sensor. When cancel reverts the radio, this listener runs again, but the selection then
        // matches the stored value, so no second dialog opens.
        if (infoLoaded && gateway.getOutdoorTempSource() != ((checkedId == internetRadio.getId()) ? 0:1)) {
          new AlertDialog.Builder(GatewayInfoActivity.this,R.style.mAlertDialog)
              .setMessage(R.string.public_confirm_change)
              .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // The new source is sent to the presenter. Success comes back through
                  // showOutdoorTempSaved and failure through showOutdoorTempError.
                  presenter.setOutdoorTempSource(gateway.getDeviceId(),(checkedId == internetRadio.getId()) ? 0:1);
                }
              })
              .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  ((checkedId == internetRadio.getId()) ? boilerSensorRadio : internetRadio).setChecked(true);
                }
              })
              .show();
        }
      }
    });
  }

  private void showUnbindDialog(final int position){
    new AlertDialog.Builder(this,R.style.mAlertDialog)
        .setMessage(R.string.dialog_confirm_remove_device)
        .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            loadingDialog.show();
            // The position is the same index used to look up the gateway in onCreate. A failure
            // arrives through showRemoveError, and onRestartRequired may relaunch the app.
            presenter.removeGateway(position);
          }
        })
        .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        })
        .show();
  }

  /**
   * One listener for all clickable views, dispatched by view id. Ids not listed fall to the
   * default branch and do nothing.
   */
  private class ClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
      DialogFragment fragment;
      switch (v.getId()){
        case R.id.llWebWeatherLocation:
          fragment = new ChooseLocationFragment();
          showDialogFragment(fragment,"chooseLocationFragment");
          break;
        case R.id.llTimeZone:
          fragment = new TimeZoneFragment();
          Bundle bundle = new Bundle();
          // TimeZoneFragment receives the device id as its "gatewayId" argument. The chosen value
          // comes back through onTimeZoneChanged.
          bundle.putString("gatewayId",gateway.getDeviceId());
          fragment.setArguments(bundle);
          showDialogFragment(fragment,"timeZoneFragment");
          break;
        case R.id.tvBindGateway:
          showBindDialog();
          break;
        case R.id.tvUnbindGateway:
          showUnbindDialog(gatewayPosition);
          break;
        case R.id.ivEditGatewayName:
          showEditNameDialog();
          break;
        case R.id.civHouse:
          View view = LayoutInflater.from(GatewayInfoActivity.this).inflate(R.layout.dialog_choose_pic_source,null);
          Button btFromCamera = (Button) view.findViewById(R.id.btFromCamera);
          Button btFromAlbum = (Button)view.findViewById(R.id.btFromAlbum);
          final AlertDialog dialog= new AlertDialog.Builder(GatewayInfoActivity.this,R.style.mAlertDialog).setView(view)
              .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              })
              .show();
          btFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // From Android 13 (TIRAMISU) the camera path needs CAMERA and READ_MEDIA_IMAGES.
              // Older releases need CAMERA and WRITE_EXTERNAL_STORAGE. Request code 1 marks the
              // camera path and 2 the album path, and the picker dialog closes either way.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionUtil.checkPermission(GatewayInfoActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || PermissionUtil.checkPermission(GatewayInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {
                  requestAppPermissions(1,
                          Manifest.permission.CAMERA,
                          Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                  openCamera();
                }
              } else {
                if (PermissionUtil.checkPermission(GatewayInfoActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || PermissionUtil.checkPermission(GatewayInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                  requestAppPermissions(1,
                          Manifest.permission.CAMERA,
                          Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                  openCamera();
                }
              }
              dialog.cancel();
            }
          });
          btFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The album path needs only the media-read permission for the running release and
              // uses request code 2.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionUtil.checkPermission(GatewayInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {
                  requestAppPermissions(2,
                          Manifest.permission.READ_MEDIA_IMAGES);
                } else  {
                  openAlbum();
                }
              } else {
                if (PermissionUtil.checkPermission(GatewayInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                  requestAppPermissions(2,
                          Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else  {
                  openAlbum();
                }
              }
              dialog.cancel();
            }
          });
          break;
        default:
          return;
      }
    }
  }

  @Override
  public void updateLocationText() {
    webWeatherLocationView.setText(gateway.getWebWeatherLocation());
  }

  @Override
  public void showLocationError(int errorCode, boolean appError) {
    // The message comes from ErrorMessages, which is given the error code and whether it is an
    // app-side error.
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showRemoveError(int errorCode, boolean appError) {
    // A generic "failed to set" text is shown here regardless of the error code.
    Snackbar.make(contentLayout,
        getString(R.string.public_failed_to_set),Snackbar.LENGTH_SHORT)
        .show();
    // Any exception from dismiss is swallowed, so the callback finishes even when the dialog is
    // not in a dismissible state. The other callbacks below repeat this pattern.
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
  }

  @Override
  public void showOutdoorTempSaved() {
    Snackbar.make(contentLayout,
        getResources().getString(R.string.public_set_successfully),Snackbar.LENGTH_SHORT)
        .show();

  }

  @Override
  public void showOperationFailure(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
  }

  @Override
  public void showWeatherError(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showTimeZoneError(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
  }

  @Override
  public void showNameError(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
  }

  @Override
  public void showImageError(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showUploadError(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
  }

  @Override
  public void showOutdoorTempError(int errorCode, boolean appError) {
    Snackbar.make(contentLayout,
        ErrorMessages.getMessage(this,errorCode,appError),Snackbar.LENGTH_SHORT)
        .show();
  }

  @Override
  public void setLocation(String country, String countryCode, String province, String city, String owmId, String zip) {
    // Forwards the chosen location to the presenter. updateLocationText then reads the stored
    // location back from the shared gateway.
    presenter.updateLocation(country,countryCode,province,city,owmId,zip);
  }

  @Override
  public void onNameUpdated() {
    // The presenter has already stored the new name on the shared gateway, so the text is read
    // from it rather than passed in.
    gatewayNameView.setText(gateway.getName());
    Snackbar.make(contentLayout,
        getString(R.string.public_set_successfully),Snackbar.LENGTH_SHORT)
        .show();
    try{
      loadingDialog.dismiss();
    }catch(Exception e){}
  }

  @Override
  public void onTimeZoneSaved() {
    Snackbar.make(contentLayout,
        getString(R.string.public_set_successfully),Snackbar.LENGTH_SHORT)
        .show();
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
    // Shows the saved offset through formatTimeZone, for example 3600 shows as "+01:00".
    timeZoneView.setText(formatTimeZone(gateway.getTimeZone()));
  }

  @Override
  public void showRestartPrompt() {
    showNotification(getString(R.string.gateway_info_restart_automaticlly),false);
  }

  @Override
  public void onRestartRequired(int position) {
    // The position argument is not used. Like showRestartPrompt, this relaunches the app at once
    // because askFirst is false.
    showNotification(getString(R.string.gateway_info_restart_automaticlly), false);
  }

  @Override
  public void showUploadSaved() {

  }

  @Override
  public void refreshHouseImage() {
    // Called after a download. When no cached file is found, the current image is left in place.
    File imageFile = FileUtils.findFile(imagePath, "jpg");
    if(imageFile == null)
      return;
    if (imageFile.exists()) {
      houseImageView.setImageURI(Uri.parse(imageFile.getPath()));
    }
  }

  @Override
  public void refreshGatewayInfo() {
    gatewayNameView.setText(gateway.getName());
    gatewayIdView.setText(gateway.getDeviceId());
    String webWeatherLocation = gateway.getWebWeatherLocation();
    // A location that is empty, only spaces, or the text "null" is replaced with a prompt asking
    // the user to choose one.
    if(webWeatherLocation.replace(" ","").equals("") || webWeatherLocation.equals("null"))
      webWeatherLocation = getResources().getString(R.string.gateway_info_pls_choose_location);
    webWeatherLocationView.setText(webWeatherLocation);
    timeZoneView.setText(formatTimeZone(gateway.getTimeZone()));
    macView.setText(formatMac(gateway.getDeviceId()));
    String host = gateway.getHost();
    // The text "null" from the server means no custom host, so the default-server label is shown.
    if(host.equals("null"))
      host = getResources().getString(R.string.gateway_info_default_server);
    hostView.setText(host);
    ((gateway.getOutdoorTempSource() == 1) ? boilerSensorRadio : internetRadio).setChecked(true);
    // Set only after the radio button above, so that programmatic check does not open the
    // confirmation dialog.
    infoLoaded = true;
    try{
      loadingDialog.dismiss();
    }catch(Exception e){
    }
  }

  @Override
  protected void onCameraReady() {
    super.onCameraReady();
  }
  @Override
  void onImagePicked(Intent data) {
    // Prefers the returned content URI, as from an album pick, and decodes it through FileUtils.
    // Otherwise it falls back to the "data" extra bitmap that a camera intent may return.
    Bundle bundle = data.getExtras();
    Bitmap bitmap = null;
    Uri uri = data.getData();
    if (uri != null) {
      bitmap = FileUtils.decodeBitmap(this, uri);
    }else
    if (bundle != null) {
      bitmap = bundle.getParcelable("data");
    }

    // When neither source gives a bitmap, nothing is shown or uploaded. Otherwise the picture is
    // shown at once, before the upload finishes, and the outcome comes back through
    // showUploadSaved or showUploadError.
    if (bitmap != null) {
      BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
      houseImageView.setImageDrawable(drawable);
      presenter.uploadImage(gateway.getDeviceId(),bitmap);
    }
  }

  @Override
  public void onTimeZoneChanged(int timeZone, boolean daylightSaving) {
    Log.d("TimeZone","timezone" + timeZone + ", daylight" + (daylightSaving ? "1":"0"));
    // The request starts before the dialog is shown. The dialog's message is set to "uploading",
    // and onTimeZoneSaved or showTimeZoneError dismisses it.
    presenter.setTimeZone(timeZone,daylightSaving);
    loadingDialog.setMessage(getString(R.string.public_uploading));
    loadingDialog.show();
  }
}
