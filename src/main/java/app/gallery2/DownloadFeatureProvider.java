/*
 * Zero-argument supplier whose answer depends on the kind fixed at construction. Every kind except
 * the last reads the SharePresenter's authorizationRepository cast to CameraConnection. Kind 0
 * reports whether the info service supports the INTEGRAL_DOWNLOAD feature. Kind 1 reports whether
 * the connected model's ordinal is outside a blocked set. Kind 2 returns the camera's VideoSupport
 * or a fresh default. Any other kind calls reload on the presenter. Booleans are returned boxed as
 * Object.
 */
package app.gallery2;

import app.camera.connection.CameraConnection;
import app.camera.settings3.CameraSpec;
import app.camera.settings3.VideoSupport;
import app.camera.util.CameraExtensionsKt;
import functions.Function0;
import lang.Unit;
import net.grandcentrix.leicasdk.connection.ConnectionService;
import net.grandcentrix.leicasdk.info.InfoService;
import net.grandcentrix.libleica.Feature;
import session.CameraConnectionState;
import session.CameraModel2;

public final class DownloadFeatureProvider implements Function0 {
    public final SharePresenter viewModel;
    public final int kind;

    public DownloadFeatureProvider(SharePresenter sharePresenter, int i) {
        this.kind = i;
        this.viewModel = sharePresenter;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // A repository that is not a CameraConnection throws ClassCastException here
                    // and in kinds 1 and 2.
                    ConnectionService connectionService = ((CameraConnection) this.viewModel.authorizationRepository).connectionService;
                    InfoService infoService;
                    boolean featureSupported;
                    // A missing connection service or info service counts as unsupported and
                    // returns false rather than throwing.
                    if (connectionService != null && (infoService = connectionService.getInfoService()) != null) {
                        featureSupported = infoService.isFeatureSupported(Feature.INTEGRAL_DOWNLOAD);
                    } else {
                        featureSupported = false;
                    }
                    return featureSupported;
                }
            case 1:
                {
                    CameraConnectionState session = ((CameraConnection) this.viewModel.authorizationRepository).getSession();
                    // Starts true, so with no session or no model the camera is treated as
                    // supported; only a matching ordinal clears it.
                    boolean supported = true;
                    if (session != null) {
                        CameraModel2 model = session.getModel();
                        if (model != null) {
                            int ordinal = model.ordinal();
                            // Ordinals 6, 30, 31 and 19 through 23 give false. For example,
                            // ordinal 21 reaches the inner switch and clears the flag, while
                            // ordinal 24 hits default and stays true. The test uses positions, so
                            // reordering CameraModel2's constants changes which models match.
                            if (ordinal != 6 && ordinal != 30 && ordinal != 31) {
                                switch (ordinal) {
                                    case 19:
                                    case 20:
                                    case 21:
                                    case 22:
                                    case 23:
                                        supported = false;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                supported = false;
                            }
                        }
                    }
                    return supported;
                }
            case 2:
                {
                    CameraConnectionState session2 = ((CameraConnection) this.viewModel.authorizationRepository).getSession();
                    VideoSupport videoSupport;
                    // A null at any step (session, spec or videoSupport) falls through to a newly
                    // built VideoSupport, so this kind never returns null.
                    if (session2 != null) {
                        CameraSpec cameraSpec = CameraExtensionsKt.getCameraSpec(session2);
                        if (cameraSpec != null) {
                            videoSupport = cameraSpec.videoSupport;
                            if (videoSupport != null) {
                                return videoSupport;
                            }
                        }
                    }
                    videoSupport = new VideoSupport();
                    return videoSupport;
                }
            default:
                // This kind is used only for its side effect and always yields Unit.INSTANCE.
                this.viewModel.reload();
                return Unit.INSTANCE;
        }
    }
}
