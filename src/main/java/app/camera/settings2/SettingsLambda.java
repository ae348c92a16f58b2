/*
 * Composable body for a top bar in one of two forms, chosen by constructor. The three-argument
 * constructor (kind 0) draws SettingsTopBar with a resource id and action. The two-argument one
 * (kind 1) draws DownloadComposables.TopBar with just the action.
 */
package app.camera.settings2;

import app.camera.util.SettingsComposables;

import app.util2.DownloadComposables;

import core.Unit;

import functions.Definition;
import functions.Function0;

import runtime.Composer;
import runtime.ComposerSetters;

public final class SettingsLambda implements Definition {

    public final int kind;

    public final int resId;
    public final Function0 onAction;

    public SettingsLambda(int i, int i2, Function0 function0) {
        this.kind = 0;
        this.resId = i;
        this.onAction = function0;
    }

    public SettingsLambda(int i, Function0 function0) {
        this.kind = 1;
        this.onAction = function0;
        this.resId = i;
    }


    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {

            default:
                ((Number) obj2).intValue();
                // In this branch the stored int only feeds the change flags, ORed with 1, and is
                // not used as a resource.
                DownloadComposables.
                        TopBar(onAction,
                                (Composer) obj,
                                ComposerSetters.updateChangedFlags(resId | 1));
                return Unit.INSTANCE;
            case 0:
                ((Integer) obj2).getClass();
                SettingsComposables.SettingsTopBar(resId, onAction, (Composer) obj, ComposerSetters.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }


}
