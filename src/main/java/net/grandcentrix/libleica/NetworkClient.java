package net.grandcentrix.libleica;

import java.util.HashMap;

/**
 * Interface for network client implemented for each platform.
 *
 * This interface is used by the library to perform callbacks
 * to the platform code to perform network access.
 */
public abstract class NetworkClient {

    /**
     * Perform asynchronous HTTP call.
     *
     * @param url The base URL (scheme, host, port, path, query) to use
     * @param httpMethod The HTTP method to use
     * @param httpBody The body to send in the request
     * @param httpHeaders The headers to add to the request, in the
     *                    form {"header key", "header value"}, ie:{"content-type", "application/json"}
     * @param timeout A timeout value after which the ongoing request will be cancelled
     * @param completionHandler A callback that will be executed when the request succeeds or fails
     */
    public abstract void httpCall(String url, HttpMethod httpMethod, String httpBody,
                                  HashMap<String, String> httpHeaders, int timeout,
                                  HttpResponseCallback completionHandler);

    /**
     * Binds a socket to a wifi network.
     *
     * @param fileDescriptor an int representing the socket
     */
    public abstract void bindSocketToWifi(int fileDescriptor);
}
