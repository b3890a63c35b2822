/*
 * Wraps a list of RSAServiceCenterData entries, empty when constructed without arguments.
 */
package com.rendania.customersocialapp.api.api_body.rsa

data class RSAServiceCenterRes(
    val data: List<RSAServiceCenterData> = emptyList()
)
