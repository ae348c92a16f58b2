/*
 * Twenty-five device models, each matching a same-named camera model in the resolver's switch.
 */
package com.evrerex.firmwaredownload.model;

public enum LeicaDeviceModel {
    S,
    S3,
    SL,
    SL2,
    SL2S,
    M10,
    M10P,
    M10D,
    M10M,
    M10R,
    M11,
    M11M,
    Q,
    Q2,
    Q2M,
    WILSON,
    T,
    TL,
    TL2,
    CL,
    DLUX,
    DLUX7,
    VLUX,
    VLUX5,
    CLUX
}
