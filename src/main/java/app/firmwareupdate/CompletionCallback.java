package app.firmwareupdate;

import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CompletionCallback implements Function0 {

  public final int actionId;
  public final FirmwareUpdateViewModel logger;

  public CompletionCallback(FirmwareUpdateViewModel logger, int actionId) {
    super();
    this.actionId = actionId;
    this.logger = logger;
  }

  public final Object invoke() {
    // Ids 0 and 1 have their own messages. Every other id logs the disconnect completion, and all
    // log at Log.DEBUG.
    switch (this.actionId) {
      case 0:
        this.logger.log("onComplete invoked on observe download progress", Log.DEBUG, null);
        return Unit.INSTANCE;
      case 1:
        this.logger.log("Deleting firmware file completed.", Log.DEBUG, null);
        return Unit.INSTANCE;
      default:
        this.logger.log("Disconnecting from camera completed.", Log.DEBUG, null);
        return Unit.INSTANCE;
    }
  }
}
