package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import java.math.BigInteger
import java.util.Base64

/**
 * Writes a JWK number: the unsigned big-endian bytes of the value, Base64url-encoded without padding.
 */
class BigIntegerSerializer : JsonSerializer<BigInteger>() {
    override fun serialize(value: BigInteger, gen: JsonGenerator, serializers: SerializerProvider) {
        var bytes = value.toByteArray()
        if (bytes.size > 1 && bytes[0] == 0.toByte()) bytes = bytes.copyOfRange(1, bytes.size)
        gen.writeString(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes))
    }
}
