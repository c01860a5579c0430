/*
 * Supplies the SAMLRequestReader base class with a service-provider lookup and a default NameID
 * format. It draws on injected IdP metadata, an SP metadata DAO and a principal manager, and runs
 * the DAO query with root rights.
 */
package jetbrains.jetpass.rest.saml

import jetbrains.jetpass.saml.SAMLRequestReader
import jetbrains.jetpass.saml.api.IdentityProviderMetadata
import jetbrains.jetpass.saml.api.ServiceProviderMetadata
import jetbrains.jetpass.saml.api.dao.ServiceProviderMetadataDAO
import jetbrains.jetpass.saml.response.SupportedNameIdType
import jetbrains.jetpass.service.api.HubPrincipalManager

class SAMLRequestReaderImpl(val identityProviderMetadata: IdentityProviderMetadata,
                            val serviceProviderMetadataDAO: ServiceProviderMetadataDAO,
                            val hubPrincipalManager: HubPrincipalManager) : SAMLRequestReader() {

  override fun resolveServiceProvider(issuer: String): ServiceProviderMetadata? {
    var sp: ServiceProviderMetadata? = null
    // The lambda writes into the captured sp, so sp stays null when the DAO finds no provider for
    // this issuer.
    hubPrincipalManager.runAsRoot({ sp = serviceProviderMetadataDAO.getByIssuer(issuer) })
    return sp
  }

  override fun getDefaultNameIDFormat(): String {
    // Falls back to the UNSPECIFIED NameID URI when the IdP metadata sets no default.
    return identityProviderMetadata.defaultNameIdType ?: SupportedNameIdType.UNSPECIFIED.getUri()
  }
}
