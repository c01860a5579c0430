/*
 * Turns a JWK number string back into a BigInteger for Jackson.
 */
package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import java.math.BigInteger
import java.util.Base64

/**
 * Reads a JWK number: Base64url-encoded unsigned big-endian bytes.
 */
class BigIntegerDeserializer : JsonDeserializer<BigInteger>() {
    /**
     * Signum 1 reads the bytes as unsigned, so a first byte of 0x80 still gives a positive value.
     */
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): BigInteger =
        BigInteger(1, Base64.getUrlDecoder().decode(p.valueAsString))
}
