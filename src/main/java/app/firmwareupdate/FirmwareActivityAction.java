/*
 * Turns a user choice on the firmware update screen into an action for the activity, picked by an
 * integer id fixed at construction. Each branch of invoke logs what the user did and then
 * dispatches a singleton action to the activity. Ids 0 to 7 have their own branches, and any other
 * id is handled as dismissing the download failure message.
 */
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
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FirmwareActivityAction implements Function0 {

  /**
   * Selects the branch in invoke; any value outside 0 to 7, negatives included, reaches the
   * default branch.
   */
  public final int actionId;
  public final FirmwareUpdateActivity activity;

  public FirmwareActivityAction(FirmwareUpdateActivity activity, int actionId) {
    super();
    this.actionId = actionId;
    this.activity = activity;
  }

  /**
   * Returns Unit.INSTANCE on every branch, because Function0 callers expect a value.
   */
  public final Object invoke() {
    switch (this.actionId) {
      case 0:
        this.activity.log("User clicked download on metered connection ");
        this.activity.dispatchAction(DownloadOnMeteredConnection.INSTANCE);
        return Unit.INSTANCE;
      case 1:
        this.activity.log("User want to download firmware later");
        this.activity.dispatchAction(DownloadLater.INSTANCE);
        // Only the download-later and firmware-info-unavailable choices close the screen, with
        // result 0. Both close it after the dispatch, so the action is sent before the activity
        // finishes.
        this.activity.finishWithResult(0);
        return Unit.INSTANCE;
      case 2:
        this.activity.log("User dismissed FirmwareInfoUnavailable error message");
        this.activity.dispatchAction(FirmwareInfoUnavailableDismissed.INSTANCE);
        this.activity.finishWithResult(0);
        return Unit.INSTANCE;
      case 3:
        this.activity.log("User clicked retry connection to camera");
        this.activity.dispatchAction(RetryConnectionToCamera.INSTANCE);
        return Unit.INSTANCE;
      case 4:
        this.activity.log("User dismissed ConnectingToCameraFailed error message");
        this.activity.dispatchAction(ConnectingToCameraFailedDismissed.INSTANCE);
        return Unit.INSTANCE;
      case 5:
        this.activity.log("User clicked retry firmware transfer to camera");
        this.activity.dispatchAction(RetryFirmwareTransfer.INSTANCE);
        return Unit.INSTANCE;
      case 6:
        this.activity.log("User dismissed FirmwareTransferFailed error message");
        this.activity.dispatchAction(FirmwareTransferFailedDismissed.INSTANCE);
        return Unit.INSTANCE;
      case 7:
        this.activity.log("User clicked retry firmware download ");
        this.activity.dispatchAction(RetryFirmwareDownload.INSTANCE);
        return Unit.INSTANCE;
      default:
        this.activity.log("User dismissed FirmwareDownloadFailed error message");
        this.activity.dispatchAction(FirmwareDownloadFailedDismissed.INSTANCE);
        return Unit.INSTANCE;
    }
  }
}
