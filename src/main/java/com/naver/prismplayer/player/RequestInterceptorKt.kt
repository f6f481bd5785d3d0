/*
 * Adapts a lambda into a DataInterceptor whose intercept passes the request and the executeRequest
 * function straight to the lambda and returns its result unchanged.
 */
package com.naver.prismplayer.player

fun createInterceptor(
    interceptor: (request: DataInterceptor.Request, executeRequest: Function1<DataInterceptor.Request, DataInterceptor.Response>) -> DataInterceptor.Response?
): DataInterceptor = object : DataInterceptor {
    override fun intercept(
        request: DataInterceptor.Request,
        executeRequest: Function1<DataInterceptor.Request, DataInterceptor.Response>
    ): DataInterceptor.Response? = interceptor(request, executeRequest)
}
