/*
 * Resume frame for SetContentCredentialsUsecase.setCopyrightInfo, with slots for two
 * ContentCredentials values, the result and the label.
 */
package camera.metadata;

import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase;

public final class SaveCredentialsContinuation extends ke.c_2 {
    public ContentCredentials result2;
    public ContentCredentials credentials;
    public Object result;
    public int label;
    public final SetContentCredentialsUsecase usecase;

    public SaveCredentialsContinuation(SetContentCredentialsUsecase ucsucs, ke.c_2 continuation) {
        super(continuation);
        this.usecase = ucsucs;
    }

    @Override // ke.c_2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object v = this.usecase.setCopyrightInfo(null, null, this);
        if (v == je.a_2.COROUTINE_SUSPENDED) {
            return v;
        }
        return new de.k(v);
    }
}
