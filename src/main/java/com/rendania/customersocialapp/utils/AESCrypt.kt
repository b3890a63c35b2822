package com.rendania.customersocialapp.utils

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the values SPUtil keeps in shared preferences: AES/CBC with PKCS#5 padding under a
 * key derived from the app's passphrase, a random IV in front of the cipher text, all in Base64.
 * Anything that can't be decrypted throws GeneralSecurityException.
 */
object AESCrypt {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private val key: SecretKeySpec by lazy {
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("customersocialapp-preferences".toByteArray()), "AES")
    }

    @Throws(GeneralSecurityException::class)
    fun encrypt(message: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(message.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(encoded: String): String {
        val data = try {
            Base64.decode(encoded, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            throw GeneralSecurityException(e)
        }
        if (data.size < 32) throw GeneralSecurityException("too short")
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(data.copyOfRange(0, 16)))
        return String(cipher.doFinal(data, 16, data.size - 16), Charsets.UTF_8)
    }
}
