package jetbrains.jetpass.saml.api.dao

import jetbrains.jetpass.saml.api.IdentityProviderMetadata

/**
 * Access to the single identity provider metadata.
 */
interface IdentityProviderMetadataDAO {
    fun get(): IdentityProviderMetadata
    fun update(item: IdentityProviderMetadata)
}
