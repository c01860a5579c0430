/*
 * Binds the generic MutableDAOResource to service provider metadata at /saml2/serviceproviders,
 * supplying the DAO and the items property name.
 */
package jetbrains.jetpass.rest.saml

import javax.ws.rs.Path
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.saml.api.dao.ServiceProviderMetadataDAO
import jetbrains.jetpass.saml.api.impl.ServiceProviderMetadataJSON
import jetbrains.jetpass.spring.SpringUtils

@Path("/saml2/serviceproviders")
@OAuth
class SAML2ServiceProvidersDAOResource() : MutableDAOResource<ServiceProviderMetadata, ServiceProviderMetadataJSON, ServiceProviderMetadataDAO>() {
    override val itemsPropertyName = "items"
    /**
     * Looks up the Spring bean named serviceProviderMetadataDAO on every access instead of storing
     * it.
     */
    override val dao: ServiceProviderMetadataDAO
        get() = SpringUtils.resolveBean(ServiceProviderMetadataDAO::class.java, "serviceProviderMetadataDAO")
}
