package app.firmwareupdate;

import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity;
import firmware.download.ConnectingToCameraFailedDismissed;
import firmware.download.DownloadLater;
import firmware.download.DownloadOnMeteredConnection;
import firmware.download.FirmwareDownloadFailedDismissed;
import firmware.download.FirmwareInfoUnavailableDismissed;
import firmware.download.FirmwareTransferFailedDismissed;
import firmware.download.RetryConnectionToCamera;
import firmware.download.RetryFirmwareDownload;
import firmware.download.RetryFirmwareTransfer;
import functions.Function0;
import runtime.Unit;

/**
 * One class serves nine user choices, picked by actionId. Each branch logs the choice before
 * dispatching its action, and every branch returns Unit.
 */
public final class FirmwareActivityAction implements Function0 {

  public final int actionId;
  public final FirmwareUpdateActivity activity;

  public FirmwareActivityAction(FirmwareUpdateActivity activity, int actionId) {
    super();
    this.actionId = actionId;
    this.activity = activity;
  }

  public final Object invoke() {
    switch (this.actionId) {
      case 0:
        FirmwareUpdateActivity.log$default(this.activity, "User clicked download on metered connection ", 4);
        this.activity.dispatchAction(DownloadOnMeteredConnection.INSTANCE);
        return Unit.INSTANCE;
      case 1:
        // Only this choice and the info-unavailable dismissal also finish the activity, with
        // result 0. Every other choice keeps the activity open.
        FirmwareUpdateActivity.log$default(this.activity, "User want to download firmware later", 4);
        this.activity.dispatchAction(DownloadLater.INSTANCE);
        this.activity.finishWithResult(0);
        return Unit.INSTANCE;
      case 2:
        FirmwareUpdateActivity.log$default(this.activity, "User dismissed FirmwareInfoUnavailable error message", 4);
        this.activity.dispatchAction(FirmwareInfoUnavailableDismissed.INSTANCE);
        this.activity.finishWithResult(0);
        return Unit.INSTANCE;
      case 3:
        FirmwareUpdateActivity.log$default(this.activity, "User clicked retry connection to camera", 4);
        this.activity.dispatchAction(RetryConnectionToCamera.INSTANCE);
        return Unit.INSTANCE;
      case 4:
        FirmwareUpdateActivity.log$default(this.activity, "User dismissed ConnectingToCameraFailed error message", 4);
        this.activity.dispatchAction(ConnectingToCameraFailedDismissed.INSTANCE);
        return Unit.INSTANCE;
      case 5:
        FirmwareUpdateActivity.log$default(this.activity, "User clicked retry firmware transfer to camera", 4);
        this.activity.dispatchAction(RetryFirmwareTransfer.INSTANCE);
        return Unit.INSTANCE;
      case 6:
        FirmwareUpdateActivity.log$default(this.activity, "User dismissed FirmwareTransferFailed error message", 4);
        this.activity.dispatchAction(FirmwareTransferFailedDismissed.INSTANCE);
        return Unit.INSTANCE;
      case 7:
        FirmwareUpdateActivity.log$default(this.activity, "User clicked retry firmware download ", 4);
        this.activity.dispatchAction(RetryFirmwareDownload.INSTANCE);
        return Unit.INSTANCE;
      // Any id outside 0 to 7, including negatives, lands here and dispatches the download-failed
      // dismissal.
      default:
        FirmwareUpdateActivity.log$default(this.activity, "User dismissed FirmwareDownloadFailed error message", 4);
        this.activity.dispatchAction(FirmwareDownloadFailedDismissed.INSTANCE);
        return Unit.INSTANCE;
    }
  }
}
