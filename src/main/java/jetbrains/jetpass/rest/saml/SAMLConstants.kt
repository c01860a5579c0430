/*
 * Names of the SAML request, response and relay-state parameters, kept together.
 */
package jetbrains.jetpass.rest.saml

public object SAMLConstants {
    public const val SAML_REQUEST: String = "SAMLRequest"
    public const val SAML_RESPONSE: String = "SAMLResponse"
    public const val RELAY_STATE: String = "RelayState"
}
