/*
 * Models an OpenID Connect provider discovery document, mapping each snake_case JSON key to a
 * Kotlin property through Jackson. Non-null constructor parameters must be present in the input,
 * while the optional ones default to null. The same annotations drive serialization back to JSON
 * through the shared mapper.
 */
package com.intellij.hub.auth.openidConnect

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

import java.net.URI

/**
 * Optional fields left null are omitted from the JSON output rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class OpenIDConfiguration(
    @JsonProperty("issuer") val issuer: URI,
    @JsonProperty("authorization_endpoint") val authorizationEndpoint: URI,
    @JsonProperty("token_endpoint") val tokenEndpoint: URI? = null,
    @JsonProperty("userinfo_endpoint") val userinfoEndpoint: URI,
    @JsonProperty("jwks_uri") val jwksURI: URI,
    @JsonProperty("scopes_supported") val scopesSupported: Set<String>? = null,
    @JsonProperty("response_types_supported") val responseTypesSupported: Set<String>,
    @JsonProperty("response_modes_supported") val responseModesSupported: Set<String>? = null,
    @JsonProperty("grant_types_supported") val grantTypesSupported: Set<String>? = null,
    @JsonProperty("subject_types_supported") val subjectTypesSupported: Set<String>? = null,
    @JsonProperty("id_token_signing_alg_values_supported") val idTokenSigningAlgValuesSupported: Set<String>,
    @JsonProperty("token_endpoint_auth_methods_supported") val tokenEndpointAuthMethodsSupported: Set<String>? = null,
    @JsonProperty("claims_supported") val claimsSupported: Set<String>? = null,
    @JsonProperty("service_documentation") val serviceDocumentation: String? = null,
    @JsonProperty("request_uri_parameter_supported") val requestUriParameterSupported: Boolean? = null
) {
    fun toJsonString(): String = mapper.writeValueAsString(this)
}
