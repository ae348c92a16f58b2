/*
 * Carries resume state for a suspended FirmwareFileRepository.openFirmware call: on resume it
 * saves the incoming result, sets label's sign bit and calls openFirmware again, wrapping any
 * result other than COROUTINE_SUSPENDED in k.
 */
package app.state.mapper;

import de.k;

import coroutine.a_2;

import ke.c_2;

public final class DownloadContinuation extends c_2 {

    public Object result;
    public int label;
    public final FirmwareFileRepository owner;

    public DownloadContinuation(FirmwareFileRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object openFirmware = this.owner.openFirmware(null, this);
        return openFirmware == a_2.COROUTINE_SUSPENDED ? openFirmware : new k(openFirmware);
    }
}
