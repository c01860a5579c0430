/*
 * Holds the claims of an OpenID Connect userinfo response and converts them to and from JSON with
 * the shared mapper. Only "sub" is required.
 */
package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.module.kotlin.readValue

import java.net.URI

/**
 * Ignoring unknown keys lets responses that carry extra claims still parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class UserInfo(
    @JsonProperty("sub") val subject: String,
    @JsonProperty("name") val name: String? = null,
    @JsonProperty("preferred_username") val preferredUsername: String? = null,
    @JsonProperty("profile") val profile: URI? = null,
    @JsonProperty ("picture") val picture: URI? = null,
    @JsonProperty("email") val email: String? = null,
    @JsonProperty("email_verified") val emailVerified: Boolean? = null
) {
    fun toJsonString(): String = mapper.writeValueAsString(this)
    companion object {
        // The target type is inferred from the return type. Malformed JSON, or JSON without "sub",
        // fails with a Jackson exception.
        fun fromJsonString(json: String): UserInfo = mapper.readValue(json)
    }
}
