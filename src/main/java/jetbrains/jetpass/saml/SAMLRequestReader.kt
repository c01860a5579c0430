package jetbrains.jetpass.saml

import jetbrains.jetpass.saml.api.ServiceProviderMetadata

/**
 * What reading a SAML 2.0 authentication request needs from this server: the service provider
 * that sent it and the NameID format to answer with when the request names none.
 */
abstract class SAMLRequestReader {
    abstract fun resolveServiceProvider(issuer: String): ServiceProviderMetadata?

    abstract fun getDefaultNameIDFormat(): String
}
