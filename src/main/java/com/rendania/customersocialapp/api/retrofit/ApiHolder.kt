package com.rendania.customersocialapp.api.retrofit

/**
 * Holds the ApiInterface that ApiClient builds, for the authenticator and the interceptor of the
 * same client, which are made before it: they call the token refresh through it.
 */
class ApiHolder {
    private var apiInterface: ApiInterface? = null

    fun get(): ApiInterface = apiInterface!!

    fun set(api: ApiInterface) {
        apiInterface = api
    }
}
