/*
 * Opens an HTTPS connection to a URL, reads the server's certificate chain and returns a JSON
 * object with three values: whether an unexpired certificate matches the first pin, whether one
 * matches any of four other pins, and which of those four it was. decodeSSLKey turns each stored
 * Base64 literal into the pin text that getCertValidity compares with CertificatePinner.pin for
 * every X.509 certificate.
 */
package com.rendania.customersocialapp.utils

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URL
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.HttpsURLConnection
import okhttp3.CertificatePinner
import org.json.JSONObject

class CertValidity {

    /**
     * Base64-decodes the literal and reads the bytes back as UTF-8; an
     * UnsupportedEncodingException leaves the bytes empty.
     */
    fun decodeSSLKey(SSL_KEY: String): String {
        var ba: ByteArray = byteArrayOf()
        try {
            ba = Base64.decode(SSL_KEY.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
        }
        return String(ba, Charsets.UTF_8)
    }

    fun getCertValidity(url: String): JSONObject {
        var isRootValid = false
        var isIntermediateValid = false
        val uco = URL(url).openConnection() as HttpsURLConnection
        try {
        uco.connect()

        var rootCAIndex = 0

        // validity flags of the known root CA certificates
        var rootCert1Valid = false
        var rootCert2Valid = false
        var rootCert3Valid = false
        var rootCert4Valid = false
        for (cert: Certificate in uco.serverCertificates) {
            if (cert is X509Certificate) {
                val notAfter = cert.notAfter
                // pin gives the certificate's public-key pin text, and each branch decodes and
                // compares its literal in turn, so only an exact match counts.
                val cert_pinner = CertificatePinner.pin(cert)
                // first pin is the intermediate CA, the others are root CAs
                when (cert_pinner) {
                    decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9") -> {
                        // A notAfter equal to or later than now counts as unexpired.
                        if (notAfter.compareTo(Date()) >= 0)
                            isIntermediateValid = true
                    }
                    decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9") -> {
                        if (notAfter.compareTo(Date()) >= 0) {
                            // When the chain has several unexpired roots, the last one in chain
                            // order sets the index: roots 3 then 1 give 1, and 0 means none
                            // matched.
                            rootCAIndex = 1
                            rootCert1Valid = true
                        }
                    }
                    decodeSSLKey("c2hhMjU2L2YwS1cvRnRxVGpzMTA4TnBZajQyU3JHdk9CMlBweElWTThuV3hqUHFKR0U9") -> {
                        if (notAfter.compareTo(Date()) >= 0) {
                            rootCAIndex = 2
                            rootCert2Valid = true
                        }
                    }
                    decodeSSLKey("c2hhMjU2L05xdkRKbGFzL0dSY1liY1dFOFMvSWNlSDljcTc3a2cwalZoWmVBUFhxOGs9") -> {
                        if (notAfter.compareTo(Date()) >= 0) {
                            rootCAIndex = 3
                            rootCert3Valid = true
                        }
                    }
                    decodeSSLKey("c2hhMjU2LzkremUxY1pnUjlLTzFrWnJWRHhBNEhRNnZvSFJDU1ZOejRSZFRDeDRVOFU9") ->
                        if (notAfter.compareTo(Date()) >= 0){
                            rootCAIndex = 4
                            rootCert4Valid = true
                        }
                }
            }
        }
        // True when any of the four root flags is set.
        isRootValid = !(!rootCert1Valid && !rootCert2Valid && !rootCert3Valid && !rootCert4Valid)
        return JSONObject().put("isIntermediateValid", isIntermediateValid)
                .put("isRootValid", isRootValid)
                .put("rootCAIndex", rootCAIndex)
        } finally {
            // Runs after success or after an exception from connect, so the connection is released
            // either way.
            uco.disconnect()
        }
    }
}
