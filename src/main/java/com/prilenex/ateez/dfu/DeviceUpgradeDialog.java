/*
 * Shows a non-cancelable firmware-upgrade prompt for the selected device and reports the user's
 * choice to a listener. The constructor snapshots the selected device into a separate DeviceInfo,
 * and onCreate inflates the layout and then fills the title, message, buttons and device details
 * from DataManagement. When the device's firmware type flag is true, only the confirm button is
 * shown. The listener must be set through setListener before the user can click; a click then
 * calls onConfirm with the snapshot or onCancel, and closes the dialog.
 */
package com.prilenex.ateez.dfu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.Objects;

public class DeviceUpgradeDialog extends Dialog implements View.OnClickListener
{
  private final String tag = "DeviceUpgradeDialog";
  /**
   * Both click branches call this without a null check, so it has to be set before the dialog is
   * shown.
   */
  public DeviceUpgradeDialogListener listener;

  private TextView titleText;
  private ImageView deviceImage;
  private TextView messageText;
  private Button cancelButton;
  private Button confirmButton;

  private ImageView bigImage;
  private TextView deviceNameText;
  private TextView firmwareText;
  private TextView versionText;
  private TextView bondText;

  private Context context;
  private DataManagement dataManagement;

  private DeviceInfo deviceInfo;

  /**
   * Reads the selected device at construction time, so later changes to the selected device do not
   * reach this dialog or the DeviceInfo passed to onConfirm.
   */
  public DeviceUpgradeDialog(Context context, DataManagement dataManagement)
  {
    super(context);
    this.context = context;

    this.deviceInfo = new DeviceInfo();

    this.dataManagement = dataManagement;
    this.deviceInfo = copyDeviceInfo(dataManagement.getSelectedDevice());
  }

  public interface DeviceUpgradeDialogListener
  {
    void onConfirm(DeviceInfo deviceInfo);
    void onCancel();
  }

  /**
   * Each section looks up its own views, so this can only run after setContentView in onCreate.
   */
  private void initViews()
  {
    // 제목과 이미지
    setupTitleAndImage();
    // 메세지영역
    setupMessage();
    // 버튼 영역
    setupButtons();
    // 디바이스 정보 영역
    setupDeviceDetails();
  }

  /**
   * Hiding the cancel button for a mandatory update, together with setCancelable(false) in
   * onCreate, leaves confirm as the only way to close the dialog.
   */
  private void setupButtons()
  {
    cancelButton = findViewById(R.id.btn_cancel);
    confirmButton = findViewById(R.id.btn_confirm);

    cancelButton.setText(R.string.common_no);
    confirmButton.setText(R.string.common_yes);

    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);

    // a mandatory update cannot be declined
    if (dataManagement.getDevice().getDeviceFirmware().getFirmwareType())
    {
      cancelButton.setVisibility(View.GONE);
    }
  }

  private void setupMessage()
  {
    messageText = findViewById(R.id.tv_dialog_message);
    messageText.setText(R.string.popup_firmware_upgrade_message);
  }

  private void setupTitleAndImage()
  {
    titleText = findViewById(R.id.tv_title);
    deviceImage = findViewById(R.id.iv_device);

    titleText.setText(R.string.popup_firmware_upgrade_title);
    // Uses the first artist image, so the artist's image list must hold at least one entry.
    loadImage((String) this.dataManagement.getArtist().getArtistImages().get(0), deviceImage);
  }

  private void setupDeviceDetails()
  {
    bigImage = findViewById(R.id.iv_big);
    deviceNameText = findViewById(R.id.tv_device_name);
    firmwareText = findViewById(R.id.tv_firmware);
    versionText = findViewById(R.id.tv_version);
    bondText = findViewById(R.id.tv_bond);

    // Uses the first device image, so the device's image list must be non-empty.
    loadImage((String) dataManagement.getDevice().getDeviceImages().get(0), bigImage);

    String deviceName = deviceInfo.getDeviceAlias();
    deviceNameText.setText(deviceName);

    String address = deviceInfo.getDeviceAddress();
    // The device address, not a firmware value, goes into firmwareText.
    firmwareText.setText(address);

    String version = deviceInfo.getFirmwareRevision();
    // The installed revision is followed by the common_lower string, e.g. revision 1.0.0 becomes
    // "1.0.0 " plus that text.
    versionText.setText(version + " " + context.getString(R.string.common_lower));

    String latestVersion = dataManagement.getDevice().getDeviceFirmware().getFirmwareVersion();
    bondText.setText(latestVersion + " " + context.getString(R.string.common_installed));
  }

  /**
   * Builds a new DeviceInfo and copies seven fields (address, name, alias, model, serial, firmware
   * and hardware revision). Any other field keeps its DeviceInfo default.
   */
  private DeviceInfo copyDeviceInfo(DeviceInfo source)
  {
    DeviceInfo deviceInfo = new DeviceInfo();

    deviceInfo.setDeviceAddress(source.getDeviceAddress());
    deviceInfo.setDeviceName(source.getDeviceName());
    deviceInfo.setDeviceAlias(source.getDeviceAlias());
    deviceInfo.setModelName(source.getModelName());
    deviceInfo.setSerialNumber(source.getSerialNumber());
    deviceInfo.setFirmwareRevision(source.getFirmwareRevision());
    deviceInfo.setHardwareRevision(source.getHardwareRevision());

    return deviceInfo;
  }

  /**
   * An empty URL skips loading and leaves the view's current image.
   */
  private void loadImage(String url, ImageView view)
  {
    if (this.context != null && view != null && !url.equals("")) {
      Glide.with(this.context).load(url).into(view);
    }
  }

  public void setListener(DeviceUpgradeDialogListener listener)
  {
    this.listener = listener;
  }

  /**
   * Both branches notify the listener first and then dismiss. Clicks on other views do nothing.
   */
  public void onClick(View v)
  {
    switch (v.getId()) {
      case R.id.btn_cancel:
        LogHelper.log(false, this.tag, "onClick", "negative");

        listener.onCancel();

        dismiss();
        break;
      case R.id.btn_confirm:
        LogHelper.log(false, this.tag, "onClick", "positive");

        listener.onConfirm(deviceInfo);

        dismiss();
        break;
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    LogHelper.log(false, this.tag, "onCreate", "");
    super.onCreate(savedInstanceState);
    // The layout must be set before initViews, because every setup method looks views up in it.
    setContentView(R.layout.dialog_device_firmware_upgrade);

    // Back presses and touches outside the dialog do not close it.
    setCancelable(false);

    Window window = getWindow();
    Objects.requireNonNull(window);

    // Makes the window background transparent, so only the layout's own drawing is visible.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    initViews();
  }

  public void onStart() {
    LogHelper.log(false, this.tag, "onStart", "");
    super.onStart();
  }

  public void onStop() {
    super.onStop();
  }
}
