/*
 * Provides one shared Kotlin-aware Jackson mapper and base64url encoding helpers for bytes,
 * strings and big integers.
 */
package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

import java.math.BigInteger

import org.apache.commons.codec.binary.Base64

val mapper = jacksonObjectMapper()

/**
 * The URL-safe alphabet uses - and _ and writes no padding.
 */
fun ByteArray.toBase64URL(): String =
    Base64.encodeBase64URLSafeString(this)

fun String.toBase64URL(): String =
    toByteArray().toBase64URL()

/**
 * toByteArray gives big-endian two's complement, so 128 becomes [0x00, 0x80] and that leading zero
 * byte is encoded too.
 */
fun BigInteger.toBase64URL(): String =
    toByteArray().toBase64URL()
