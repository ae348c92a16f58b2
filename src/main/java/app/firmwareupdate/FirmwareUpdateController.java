/*
 * Holds the firmware update screen's collaborators and its reactive channels: a state subject
 * seeded with a default view state, an actions subject, a side-effect subject and a
 * CompositeDisposable. observeState exposes the state subject to callers, chained through a filter
 * and a wrapper and then observed on the main-thread scheduler.
 */
package app.firmwareupdate;

import app.firmware.CameraEventTracker;
import app.firmware.CameraLogger;
import app.util2.CollectionUtils;
import io.reactivex.disposables.CompositeDisposable;
import firmware.Camera;
import firmware.FirmwareFeature2;
import firmware.FirmwareInfo;
import firmware2.PreviewHolder;
import java.util.List;
import reactive.ErrorFlatMapper;
import reactive.ObservableSource;
import schedulers.SchedulersProvider;
import subjects.ActionsSubject;
import subjects.SideEffectSubject;
import subjects.StateSubject;
import util.codec.CommonUtils;

public final class FirmwareUpdateController {

  public final FirmwareUpdateViewModel host;
  public final PreviewHolder connector;
  public final CameraLogger repository;
  public final CameraEventTracker settings;
  public final CompositeDisposable disposables = new CompositeDisposable();
  public final StateSubject stateStore;
  public final ActionsSubject eventChannel;
  public final SideEffectSubject sideEffects;
  /**
   * Starts null, and nothing in this class assigns it.
   */
  public Camera currentAction;

  public FirmwareUpdateController(FirmwareUpdateViewModel host,
                                 PreviewHolder connector,
                                 CameraLogger repository,
                                 CameraEventTracker settings) {

    super();
    this.host = host;
    this.connector = connector;
    this.repository = repository;
    this.settings = settings;
    String param2 = "";
    FirmwareFeature2 firmwareFeature2 = new FirmwareFeature2("", param2);
    List os = CollectionUtils.singletonList2(firmwareFeature2);
    FirmwareInfo firmwareInfo = new FirmwareInfo(param2, os, null);
    // The default state combines firmware info that has one feature and a null third argument with
    // WarningType.INSTANCE and the flags false and true, passed in the constructor's parameter
    // order.
    FirmwareUpdateViewState viewState = new FirmwareUpdateViewState(firmwareInfo, WarningType.INSTANCE, false, true);

    this.stateStore = StateSubject.of(viewState);
    this.eventChannel = new ActionsSubject();
    this.sideEffects = new SideEffectSubject();
  }

  public final ObservableSource observeState() {

    StateSubject obs = this.stateStore;
    ErrorFlatMapper filtered = CommonUtils.chainFilter(obs, obs);
    ErrorFlatMapper schedulerChained = new ErrorFlatMapper(filtered, 5);
    // Switching to the scheduler from SchedulersProvider.mainThread is the last step of the chain,
    // after the filter and the wrapper.
    return schedulerChained.observeOn(SchedulersProvider.mainThread());
  }
}
