package jetbrains.jetpass.saml.api.dao

import jetbrains.jetpass.dao.api.MutableDAO
import jetbrains.jetpass.dao.api.NamedDAO
import jetbrains.jetpass.saml.api.ServiceProviderMetadata

/**
 * Registered service providers, looked up by id, name or SAML issuer (entity ID).
 */
interface ServiceProviderMetadataDAO : MutableDAO<ServiceProviderMetadata>, NamedDAO<ServiceProviderMetadata> {
    fun getByIssuer(issuer: String): ServiceProviderMetadata?
}
