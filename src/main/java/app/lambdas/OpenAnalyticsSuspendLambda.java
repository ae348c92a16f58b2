/*
 * Logs a "Download Assistant opened" analytics event, then starts download preparation in a
 * coroutine. invokeSuspend reads camera details through the view model's connection, turns them
 * into event properties, hands the event to the analytics manager and launches
 * DownloadPreparationSuspend for the same view model. create and invoke give each run a fresh
 * instance tied to the same fragment.
 */
package app.lambdas;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;

import app.camera.connection.CameraConnection;

import id.CameraInfo2;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.builders.MapBuilder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import net.grandcentrix.leicasdk.connection.ConnectionService;
import net.grandcentrix.leicasdk.info.InfoService;
import net.grandcentrix.libleica.CameraModelDetails;

import app.util2.CameraInfoMapper;
import app.util2.CameraLogging;
import app.util2.ExceptionsKt;

public final class OpenAnalyticsSuspendLambda extends SuspendLambda implements Function2 {
    public final DownloadAssistantFragment owner;

    public OpenAnalyticsSuspendLambda(DownloadAssistantFragment owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OpenAnalyticsSuspendLambda(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Runs the new instance's body directly with Unit and returns Unit, discarding what
        // invokeSuspend returns.
        OpenAnalyticsSuspendLambda created = (OpenAnalyticsSuspendLambda) create((CoroutineScope) arg1, (Continuation) arg2);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(obj);
        DownloadAssistantViewModel viewModel = this.owner.getViewModel();
        // The connection source here and the tracker below are cast to concrete classes, so a view
        // model built with other implementations throws ClassCastException.
        ConnectionService connectionService = ((CameraConnection) viewModel.connectionUseCase).connectionService;
        CameraInfo2 cameraDetailsFromConnectionService = null;
        // Any link can be null; if the service, its info service or the details are missing, the
        // event carries only the connection type.
        if (connectionService != null) {
            InfoService infoService = connectionService.getInfoService();
            if (infoService != null) {
                CameraModelDetails details = infoService.getCameraDetails();
                if (details != null) {
                    cameraDetailsFromConnectionService = CameraLogging.cameraInfoOf(details);
                }
            }
        }
        MapBuilder builder = new MapBuilder();
        builder.put("connectionType", "wifi");
        // putAll runs after the fixed entry, so a "connectionType" key among the device properties
        // would replace "wifi".
        if (cameraDetailsFromConnectionService != null) {
            builder.putAll(CameraInfoMapper.deviceProperties(cameraDetailsFromConnectionService));
        }
        Map properties = builder.build();
        AnalyticsEvent event = new AnalyticsEvent("Download Assistant opened", properties);
        ((AnalyticsManager) viewModel.analyticsTracker).logEvent(event);
        y2.a_2 scope = androidx.lifecycle.Z_2.j(viewModel);
        Yf.e_2 dispatcher = Pf.K_2.a;
        // The launch comes after the event is logged, and this body never suspends itself,
        // returning Unit once the launch call returns.
        Pf.B_2.A(scope, Yf.d_2.f, null, new DownloadPreparationSuspend(viewModel, null), 2);
        return Unit.INSTANCE;
    }
}
