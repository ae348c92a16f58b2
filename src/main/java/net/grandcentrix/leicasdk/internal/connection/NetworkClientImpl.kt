/*
 * Routes native sockets and HTTP traffic for the libleica network client over a Wi-Fi network. On
 * construction it registers a Wi-Fi callback, and each onAvailable stores the network and passes
 * it to the socket factory behind the shared OkHttp client, so bindSocketToWifi and HTTP routing
 * both depend on that callback having fired. httpCall builds an OkHttp request, runs it
 * asynchronously, and turns the outcome into an HttpResponse plus a NetworkError for the callback.
 * Caught exceptions are reported through the callback or printed, not rethrown.
 */
package net.grandcentrix.leicasdk.internal.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.ParcelFileDescriptor
import net.grandcentrix.leicasdk.internal.util.AndroidVersionUtilKt.hasMarshmallow
import net.grandcentrix.libleica.HttpMethod
import net.grandcentrix.libleica.HttpResponse
import net.grandcentrix.libleica.HttpResponseCallback
import net.grandcentrix.libleica.NetworkClient
import net.grandcentrix.libleica.NetworkError
import java.io.FileDescriptor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Implementation of [NetworkClient] that routes sockets and HTTP calls over the Wi-Fi network
 * 1. bindSocketToWifi - binds a native socket to the Wi-Fi network (does nothing while no Wi-Fi network is known)
 * 2. httpCall
 */
internal class NetworkClientImpl(context: Context) : NetworkClient() {

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Stays null until the Wi-Fi callback reports a network, and is replaced by each later
     * available one.
     */
    private var wifiNetwork: Network? = null // latest available Wi-Fi network
    private val httpSocketFactory: NetworkBoundSocketFactory // custom socket factory
    private val okHttpClient: OkHttpClient

    init {
        // The factory is created before the client so that the same instance can later receive the
        // Wi-Fi network in requestWifiNetwork.
        httpSocketFactory = NetworkBoundSocketFactory(SocketFactory.getDefault())
        okHttpClient = OkHttpClient().newBuilder()
            .socketFactory(httpSocketFactory)
            .build()
        // Registered last because onAvailable writes to httpSocketFactory, which must already be
        // assigned.
        requestWifiNetwork()
    }

    override fun bindSocketToWifi(fd: Int) {

        // Without a known Wi-Fi network the descriptor is left unbound and the call returns
        // silently.
        if (wifiNetwork == null) {
            return
        }

        try {

            if (!hasMarshmallow()) {

                // socket binding for API < 23

                val socket = Socket()
                // A throwaway Socket is created only to obtain a FileDescriptor object whose
                // internal descriptor field is overwritten below.
                val pfd = ParcelFileDescriptor.fromSocket(socket)
                val fd_ = pfd.fileDescriptor
                pfd.close()

                // Reflection points the FileDescriptor at the caller's native fd, and isCreated is
                // set so that bindSocket treats the Socket as already created.
                var descriptorField = FileDescriptor::class.java.getDeclaredField("descriptor")
                descriptorField.isAccessible = true
                descriptorField.set(fd_, fd)

                val isCreatedField = Socket::class.java.getDeclaredField("isCreated")
                isCreatedField.isAccessible = true
                isCreatedField.set(socket, true)

                wifiNetwork?.bindSocket(socket)

                // Both fields are reset so the throwaway Socket no longer refers to the caller's
                // fd.
                isCreatedField.set(socket, false)
                descriptorField.set(fd_, -1)

            } else {

                // socket binding for API >= 23

                val pfd = ParcelFileDescriptor.fromFd(fd)
                // fromFd works on a duplicate of fd, so use closes only the duplicate and the
                // caller's descriptor stays open.
                pfd.use { wifiNetwork?.bindSocket(it.fileDescriptor) }
            }

        } catch (e: Exception) {
            // Binding failures are only printed, so the socket stays on whatever network it had.
            e.printStackTrace()
        }
    }

    override fun httpCall(
            url: String,
            method: HttpMethod,
            body: String?,
            headers: HashMap<String, String>,
            timeoutSeconds: Int,
            responseCallback: HttpResponseCallback?
    ) {

        try {

            // Headers are copied from the map, and a body is attached only for the methods that
            // getRequestBodyByMethod selects.
            val request = Request.Builder()
                    .url(url)
                    .headers(headers.toHeaders())
                    .method(method.name, getRequestBodyByMethod(method, body))
                    .build()

            // enqueue returns at once, and the result reaches responseCallback later on an OkHttp
            // worker thread.
            getHttpClient(timeoutSeconds).newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    responseCallback?.onResponse(null, getNetworkError(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    val httpResponse: HttpResponse
                    try {

                        // Reading the body consumes it. An empty array is used when there is no
                        // body, and a read failure is reported with no response.
                        httpResponse = HttpResponse(
                                response.body?.bytes() ?: ByteArray(0),
                                getResponseHeaders(response.headers),
                                response.code
                        )

                    } catch (e: Throwable) {
                        responseCallback?.onResponse(null, getNetworkError(e))
                        return
                    }
                    // Non-2xx responses still deliver the HttpResponse, with the error derived
                    // from the status code. For example, 504 gives TIMEOUT and 500 gives
                    // UNKNOWN_ERROR.
                    responseCallback?.onResponse(
                            httpResponse,
                            if (response.isSuccessful) NetworkError.NO_ERROR else getNetworkError(response.code)
                    )
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
            responseCallback?.onResponse(null, getNetworkError(e))
        }
    }

    private fun getHttpClient(timeout: Int): OkHttpClient {

        // Zero keeps the shared client's default timeouts. Any other value derives a client with
        // that many seconds for connect, read and write; for example, 10 sets all three to 10 s.
        // The derived client keeps the same socket factory.
        if (timeout == 0) {
            return okHttpClient
        }

        return okHttpClient.newBuilder()
                .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .build()
    }

    /**
     * Only 408 and 504 map to TIMEOUT.
     */
    private fun getNetworkError(responseCode: Int): NetworkError {
        return when (responseCode) {
            HttpURLConnection.HTTP_CLIENT_TIMEOUT,
            HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> NetworkError.TIMEOUT
            else -> NetworkError.UNKNOWN_ERROR
        }
    }

    /**
     * Unresolvable hosts are reported as no internet connection, and every other throwable except
     * socket timeouts becomes UNKNOWN_ERROR.
     */
    private fun getNetworkError(throwable: Throwable): NetworkError {
        return when (throwable) {
            is UnknownHostException -> NetworkError.NO_INTERNET_CONNECTION
            is SocketTimeoutException -> NetworkError.TIMEOUT
            else -> NetworkError.UNKNOWN_ERROR
        }
    }

    /**
     * Body-carrying methods get a body with no media type, and a null body is sent as an empty
     * string. Other methods such as GET get none, since OkHttp rejects a body on GET.
     */
    private fun getRequestBodyByMethod(method: HttpMethod, body: String?): RequestBody? {
        return when (method) {
            HttpMethod.POST, HttpMethod.PUT, HttpMethod.DELETE, HttpMethod.PATCH -> RequestBody.create(null, body
                    ?: "")
            else -> null
        }
    }

    private fun getResponseHeaders(headers: Headers): HashMap<String, String> {

        val responseHeaders = HashMap<String, String>()

        for (name in headers.names()) {
            // Only one value per name is kept; for a repeated header Headers.get returns the last
            // value. Each name comes from names(), so the lookup finds a value.
            responseHeaders[name] = headers[name]!!
        }

        return responseHeaders
    }

    /**
     * Requests any Wi-Fi transport network. Only onAvailable is handled, so a lost network stays
     * stored until another one becomes available.
     */
    private fun requestWifiNetwork() {
        val builder = NetworkRequest.Builder()
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

        val networkRequest = builder.build()

        connectivityManager.registerNetworkCallback(networkRequest, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                wifiNetwork = network
                httpSocketFactory.setNetwork(network)
            }
        })
    }
}
