package net.grandcentrix.libleica;

/**
 * A HTTP method.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    PATCH,
    HEAD,
    /**
     * SUBSCRIBE is not one of the standard HTTP methods.
     */
    SUBSCRIBE,
}
