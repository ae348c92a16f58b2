/*
 * Compose content for the live view's zoom overlay, in two variants that both return de.x_2.a.
 * Variant 1 wraps a variant-0 instance, built on the same activity and binding, in ThemedContent.
 * Variant 0 collects the LiveViewStateModel's uiState through the activity's lazy holder. When the
 * state holds an OpticalZoomSetting, it draws the animated zoom menu. It then sets the visibility
 * of the binding's zoom view and controls layout from that state. Each variant first checks the
 * low bits of the second argument and y() on the composer, and calls M() instead of doing its work
 * when both hold.
 */
package app.liveview;

import app.gallery.ExpansionState;
import app.gallery.ZoomComposablesKt;

import app.camera.dispatch.DispatchReference;

import com.evrerex.oneleicaapp.liveview.LiveViewActivity;

import Ec.OpticalZoomSetting;
import Ec.ZoomSetting;

import Ob.LiveViewBinding;

import composables.ThemedContent;

import v0.K0_2;

public final class LiveViewContent implements se.n_2
{
    public final int variant;
    public final LiveViewActivity activity;
    public final LiveViewBinding overlay;

    public LiveViewContent(final LiveViewActivity activity, final LiveViewBinding overlay, final int variant) {
        this.variant = variant;
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final de.x_2 unit = de.x_2.a;
        final LiveViewBinding overlay = this.overlay;
        final LiveViewActivity activity = this.activity;
        switch (this.variant) {
            case 0: {
                final v0.n_2 composer = (v0.n_2)o;
                if ((((Number)o2).intValue() & 0x3) == 0x2 && composer.y()) {
                    composer.M();
                }
                else {
                    final Object stateModelLazy = activity.stateModelLazy;
                    // uiState becomes a K0_2 through v0.d_2.w, and the later reads take their
                    // values through getValue() on it.
                    final K0_2 state = v0.d_2.w(((LiveViewStateModel)((de.f_2)stateModelLazy).getValue()).uiState, composer);
                    final ZoomSetting opticalZoom = ((LiveViewUiState)state.getValue()).opticalZoom;
                    OpticalZoomSetting opticalZoomSetting;
                    // Any other ZoomSetting subtype, or null, leaves opticalZoomSetting null: no
                    // menu is drawn and the zoom view is hidden below.
                    if (opticalZoom instanceof OpticalZoomSetting) {
                        opticalZoomSetting = (OpticalZoomSetting)opticalZoom;
                    }
                    else {
                        opticalZoomSetting = null;
                    }
                    if (opticalZoomSetting != null) {
                        final ExpansionState opticalZoomMenuExpansionState = ((LiveViewUiState)state.getValue()).opticalZoomMenuExpansionState;
                        // The menu is enabled only while the activity reports that the shutter is
                        // not blocked.
                        final boolean enabled = !activity.isShutterBlocked();
                        final LiveViewStateModel liveViewStateModel = (LiveViewStateModel)((de.f_2)stateModelLazy).getValue();
                        // This S call and the q(false) after it bracket the remember step. The
                        // DispatchReference is created only when composer.i reports a changed
                        // state model or H() returns the v0.k.a marker, and c0 stores it, so
                        // recompositions with the same model reuse one reference.
                        composer.S(5004770);
                        final boolean changed = composer.i(liveViewStateModel);
                        Object remembered = composer.H();
                        final v0.L_2 emptyMarker = v0.k.a;
                        if (changed || remembered == emptyMarker) {
                            remembered = new DispatchReference(1, liveViewStateModel, LiveViewStateModel.class, "onOpticalZoomMenuStateChanged",
                                    "onOpticalZoomMenuStateChanged(Lcom/evrerex/oneleicaapp/resources/widget/OpticalZoomMenuExpansionState;)V",
                                    0, 3);
                            composer.c0(remembered);
                        }
                        final ye.g_2 menuStateReference = (ye.g_2)remembered;
                        composer.q(false);
                        final se.k onMenuStateChanged = (se.k)menuStateReference;
                        final LiveViewStateModel liveViewStateModel2 = (LiveViewStateModel)((de.f_2)stateModelLazy).getValue();
                        composer.S(5004770);
                        final boolean changed2 = composer.i(liveViewStateModel2);
                        Object remembered2 = composer.H();
                        // Same remember pattern for the zoom-action callback, keyed on the same
                        // state model, so the two references stay in step.
                        if (changed2 || remembered2 == emptyMarker) {
                            remembered2 = new DispatchReference(1, liveViewStateModel2, LiveViewStateModel.class, "onZoomActionChanged",
                                    "onZoomActionChanged(Lcom/evrerex/oneleicaapp/resources/widget/ZoomAction;)V",
                                    0, 4);
                            composer.c0(remembered2);
                        }
                        final ye.g_2 zoomActionReference = (ye.g_2)remembered2;
                        composer.q(false);
                        final se.k onZoomActionChanged = (se.k)zoomActionReference;
                        final short selectedIndex = opticalZoomSetting.selectedIndex;
                        // The menu receives the setting's zoom factors, selected index and labels,
                        // together with the expansion state and the two remembered callbacks.
                        ZoomComposablesKt.ZoomMenuAnimated(opticalZoomSetting.zoomFactors, selectedIndex, opticalZoomSetting.labels, opticalZoomMenuExpansionState, enabled, onMenuStateChanged, onZoomActionChanged, null, composer, 0);
                    }
                    // 0 is View.VISIBLE and 8 is View.GONE, so the zoom view takes no layout space
                    // when no optical zoom setting exists.
                    final int zoomVisibility = opticalZoomSetting != null ? 0 : 8;
                    overlay.zoomComposeView.setVisibility(zoomVisibility);
                    // The controls become invisible while the zoom menu is expanded.
                    int visibility;
                    // 4 is View.INVISIBLE, so the hidden controls keep their layout space. Any
                    // other expansion state leaves them VISIBLE, and the state is read even when
                    // no optical zoom setting exists.
                    if (((LiveViewUiState)state.getValue()).opticalZoomMenuExpansionState != ExpansionState.Expanded) {
                        visibility = 0;
                    }
                    else {
                        visibility = 4;
                    }
                    overlay.controlsLayout.setVisibility(visibility);
                }
                return unit;
            }
            default: {
                final v0.n_2 composer = (v0.n_2)o;
                if ((((Number)o2).intValue() & 0x3) == 0x2 && composer.y()) {
                    composer.M();
                }
                else {
                    // The inner content is wrapped by D0.i_2.b under a fixed key before
                    // ThemedContent renders it.
                    ThemedContent.render(false, D0.i_2.b(1201448324, new LiveViewContent(activity, overlay, 0), composer), composer, 0x30, 0x1);
                }
                return unit;
            }
        }
    }
}
