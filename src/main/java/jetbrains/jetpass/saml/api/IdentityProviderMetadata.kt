package jetbrains.jetpass.saml.api

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.ssl.KeyStore

/**
 * Settings of this server acting as a SAML 2.0 identity provider.
 */
interface IdentityProviderMetadata : IdItem {
    val entityId: String?
    val name: String?
    val defaultNameIdType: String?
    val keyStore: KeyStore?
}
