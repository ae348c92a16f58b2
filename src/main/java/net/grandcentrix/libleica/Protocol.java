package net.grandcentrix.libleica;

/**
 * Protocol a camera speaks on its network address.
 */
public enum Protocol {
    EPXT,
    IPPT,
    EPPN,
    EPPC,
    CLUX2,
    CLUX3,
    HTTP_1_0,
    HTTP_1_1,
    LEICA_SL,
    LEICA_SL2;
}
