package com.intellij.hub.auth.basic

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.InvalidTokenException
import java.util.Base64

/**
 * Basic authentication credentials.
 *
 * type encoding: Basic (n:p)
 *
 * WARNING:
 * If the username contains character ':' then
 * such encoded token cannot be correctly decoded.
 */
data class BasicAuthToken(
  val username: String,
  val password: String
) : AuthToken {

  override fun encode(): String {
    val encoder: Base64.Encoder = Base64.getEncoder()
    // No escaping is applied, so a ':' in the username shifts the split on decode; a ':' in the
    // password survives.
    val decodedB64Token = "${username}:${password}"
    return encoder.encodeToString(decodedB64Token.toByteArray(Charsets.UTF_8))
  }

  override val type: String get() = "Basic"

  companion object {
    @JvmStatic
    val BASIC_TYPE: String = "Basic"
    @JvmStatic
    val BASIC_PREFIX: String = "$BASIC_TYPE "

    /**
     * Creates a basic authentication token from the given base64-encoded credentials.
     * @param token base64-encoded credentials
     */
    @Throws(InvalidTokenException::class)
    @JvmStatic
    fun decode(token: String): BasicAuthToken {
      // Throws IllegalArgumentException, not InvalidTokenException, on malformed base64.
      val decodedB64Token: ByteArray = Base64.getDecoder().decode(token)
      val credents: String = String(decodedB64Token, Charsets.UTF_8)
      // Splits at the first ':'; with no ':' the whole string becomes the username and the
      // password is empty.
      return BasicAuthToken(credents.substringBefore(':'), credents.substringAfter(':', ""))
    }

    /**
     * Creates a basic authentication token equivalent to the given basic authentication header.
     * @param header a header that starts with 'Basic '
     * @throws InvalidTokenException if the argument is not a basic authentication header
     */
    @Throws(InvalidTokenException::class)
    @JvmStatic
    fun decodeHeader(header: String): BasicAuthToken {
      if (!isBasic(header)) throw InvalidTokenException.basicAuthHeaderTypeExpected()
      // The prefix check ignores case, so "basic " is accepted and its six characters are dropped
      // before decoding.
      return decode(header.substring(BASIC_PREFIX.length))
    }

    @JvmStatic
    fun encodeHeader(token: BasicAuthToken): String {
      return BASIC_PREFIX + token.encode()
    }

    /**
     * Checks whether the header starts with the prefix 'Basic '.
     * @param header any string that can be a header
     * @return `true` if the header starts with the prefix 'Basic '.
     */
    @JvmStatic
    fun isBasic(header: String?): Boolean {
      // A null header yields false instead of throwing.
      return header?.startsWith(BASIC_PREFIX, ignoreCase = true) == true
    }
  }
}
