/*
 * OkHttp interceptor that sets the x-api-key header on each request it sees, replacing any earlier
 * value, then passes the request on; the lazy key is resolved on first use.
 */
package com.evrerex.firmwaredownload.network

import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

class ApiKeyAuthInterceptor(private val apiKey: Lazy<String>) : Interceptor {

    override fun intercept(chain: Chain): Response {
        val realChain = chain as RealInterceptorChain
        val builder = realChain.request().newBuilder()
        builder.header("x-api-key", apiKey.value)

        return realChain.proceed(builder.build())
    }
}
