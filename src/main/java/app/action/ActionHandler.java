/*
 * Captures a fixed set of input-field arguments at construction and, each time invoke runs,
 * forwards all of them with the supplied Composer to InputFieldUtils.inputField. No field changes
 * after construction, so repeated invocations pass identical values; the only per-call inputs are
 * the composer and a flags value from ComposerSetters.updateChangedFlags.
 */
package app.action;

import app.camera.util.InputFieldUtils;

import base.Unit;

import capture.CaptureMode2;

import functions.Definition;
import functions.Function1;

import input.FieldConfig;
import input.FieldPolicy;

import inputstyle.FieldSettings;

import runtime.Composer;
import runtime.ComposerSetters;

import ui.Modifier2;

public final class ActionHandler implements Definition {

    public final String title;
    public final Function1 scope;
    public final String key;
    public final int count;

    /**
     * Fields are assigned by position rather than by parameter name: title goes into tag, scope
     * into config, key into policy, count into timer and flagValue into flags, while text, entry,
     * keyText and countValue fill title, scope, key and count.
     */
    public ActionHandler(String text, Function1 entry, String keyText,
                         int countValue, Modifier2 policy, boolean config, boolean timer,
                         boolean settings, String flags, String title, FieldConfig scope, FieldPolicy key,
                         CaptureMode2 count, FieldSettings entrySettings, int extraFlags, int flagValue) {
        this.title = text;
        this.scope = entry;
        this.key = keyText;
        this.count = countValue;
        this.entry = policy;
        this.enabled = config;
        this.visible = timer;
        this.locked = settings;
        this.label = flags;
        this.tag = title;
        this.config = scope;
        this.policy = key;
        this.timer = count;
        this.settings = entrySettings;
        this.flags = flagValue;
    }

    public final Modifier2 entry;
    public final boolean enabled;
    public final boolean visible;
    public final boolean locked;
    public final String label;
    public final String tag;
    public final FieldConfig config;
    public final FieldPolicy policy;
    public final CaptureMode2 timer;
    public final FieldSettings settings;
    public final int flags;
    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer)composerArg;
        ((Number)changed).intValue();
        int changedFlags = ComposerSetters.updateChangedFlags(1);
        String titleValue = this.title;
        FieldConfig configValue = this.config;
        FieldSettings settingsValue = this.settings;
        int flagsValue = this.flags;
        InputFieldUtils.inputField(titleValue, this.scope, this.key, this.count, this.entry, this.enabled, this.visible, this.locked, this.label, this.tag, configValue, this.policy, this.timer, settingsValue, composer, changedFlags, flagsValue);
        return Unit.INSTANCE;
    }
}
