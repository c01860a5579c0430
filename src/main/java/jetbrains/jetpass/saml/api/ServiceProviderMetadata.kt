package jetbrains.jetpass.saml.api

import jetbrains.jetpass.api.NamedItem

/**
 * A SAML 2.0 service provider registered with this identity provider. Every value may be absent
 * in a partial item sent for an update.
 */
interface ServiceProviderMetadata : NamedItem {
    val entityId: String?
    val assertionConsumerUrl: String?
    val description: String?
    val isLogoutResponseSupported: Boolean?
    val loginAttributeName: String?
    val fullNameAttributeName: String?
    val emailAttributeName: String?
    val groupsAttributeName: String?
}
