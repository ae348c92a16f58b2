/*
 * Resume frame owned by ContentAuthenticitySetter, with a slot for a SettingValue; on resume it
 * calls setContentAuthenticity again.
 */
package camera.metadata;

import net.grandcentrix.libleica.SettingValue;

public final class ReadSettingContinuation extends ke.c_2 {
    public SettingValue setting;
    public Object result;
    public int label;
    public final ContentAuthenticitySetter owner;

    public ReadSettingContinuation(ContentAuthenticitySetter owner, ke.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // ke.c_2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The flag is always false on this path; a suspended marker is returned unwrapped, and any
        // other result is wrapped in de.k.
        Object v = this.owner.setContentAuthenticity(false, this);
        if (v == je.a_2.COROUTINE_SUSPENDED) {
            return v;
        }
        return new de.k(v);
    }
}
