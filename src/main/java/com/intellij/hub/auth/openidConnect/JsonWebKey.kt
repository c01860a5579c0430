package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The members that every JSON Web Key (RFC 7517) carries, whatever its key type.
 */
open class JsonWebKey(
    @JsonProperty("use") val use: String?,
    @JsonProperty("alg") val algorithm: String?,
    @JsonProperty("kid") val keyId: String?
)
