/*
 * Represents an RSA public key in JSON Web Key form. The modulus "n" and the exponent "e" go
 * through custom BigInteger serializers and deserializers. The "use", "alg" and "kid" values are
 * passed to the JsonWebKey base class.
 */
package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import java.math.BigInteger

/**
 * Unknown JSON keys are skipped when reading, and null fields are left out when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class RSAJsonWebPublicKey(
    @JsonProperty("use") use: String?, @JsonProperty("alg") algorithm: String?, @JsonProperty("kid") keyId: String?,

    @JsonProperty("n")
    @JsonSerialize(using = BigIntegerSerializer::class)
    @JsonDeserialize(using = BigIntegerDeserializer::class)
    val modulus: BigInteger,

    @JsonProperty("e")
    @JsonSerialize(using = BigIntegerSerializer::class)
    @JsonDeserialize(using = BigIntegerDeserializer::class)
    val publicExponent: BigInteger

) : JsonWebKey(use, algorithm, keyId)
