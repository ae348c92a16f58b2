package com.evrerex.firmwaredownload.network

import Eg.Chain
import Eg.Interceptor
import Eg.Response
import Jg.RealInterceptorChain
import de.LazyHolder
import w.ComponentContainer

/**
 * Sets the x-api-key header on every outgoing request.
 */
class ApiKeyAuthInterceptor(private val apiKey: LazyHolder<String>) : Interceptor {

    /**
     * apiKey.value is read on every call. Any existing x-api-key header is replaced, not
     * duplicated.
     */
    override fun intercept(chain: Chain): Response {
        // Throws ClassCastException if the chain is any other type.
        val realChain = chain as RealInterceptorChain
        val builder = realChain.request.newBuilder()
        builder.header("x-api-key", apiKey.value)

        return realChain.proceed(ComponentContainer(builder))
    }
}
