/*
 * Turns a json value into a device model by passing the string from json.a() to a resolver. It
 * returns null when the resolver finds no match.
 */
package com.evrerex.firmwaredownload.model;

import java.lang.reflect.Type;

import qm.e_2;
import qm.i_2;

import se.n_2;
import se.o_2;
import se.p_2;

public final class LeicaDeviceModelDeserializer implements o_2<LeicaDeviceModel> {
    private final LeicaDeviceModelResolver leicaDeviceModelResolver;

    /**
     * Passes mask 1, so a new default resolver is built.
     */
    public LeicaDeviceModelDeserializer() {
        this(null, 1, null);
    }

    @Override // se.o_2
    public LeicaDeviceModel deserialize(p_2 json, Type type, n_2 context) {
        i_2.f(json, "json");
        return this.leicaDeviceModelResolver.resolve(json.a());
    }

    public LeicaDeviceModelDeserializer(LeicaDeviceModelResolver leicaDeviceModelResolver) {
        i_2.f(leicaDeviceModelResolver, "leicaDeviceModelResolver");
        this.leicaDeviceModelResolver = leicaDeviceModelResolver;
    }

    /**
     * Bit 1 of defaultsMask replaces the first argument: mask 1 ignores it and builds a new
     * resolver, while mask 0 uses it.
     */
    public LeicaDeviceModelDeserializer(LeicaDeviceModelResolver leicaDeviceModelResolver, int defaultsMask, e_2 marker) {
        this((defaultsMask & 1) != 0 ? new LeicaDeviceModelResolver(null, 1, null) : leicaDeviceModelResolver);
    }
}
