/*
 * Makes Spring-managed SAML metadata DAOs, the principal manager and the authorization-code store
 * injectable through HK2 by binding each preassigned instance to its contract type.
 */
package jetbrains.jetpass.saml.impl.rest

import jetbrains.jetpass.core.store.OneTimeStore
import jetbrains.jetpass.oauth2.server.AuthorizationCode
import jetbrains.jetpass.saml.api.dao.IdentityProviderMetadataDAO
import jetbrains.jetpass.saml.api.dao.ServiceProviderMetadataDAO
import jetbrains.jetpass.service.api.HubPrincipalManager

import org.glassfish.hk2.api.TypeLiteral
import org.glassfish.hk2.utilities.binding.AbstractBinder

class SpringToHk2Binder : AbstractBinder() {

    /**
     * All four fields must be assigned before HK2 calls configure, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var identityProviderMetadataDAO: IdentityProviderMetadataDAO
    lateinit var serviceProviderMetadataDAO: ServiceProviderMetadataDAO
    lateinit var hubPrincipalManager: HubPrincipalManager
    lateinit var authorizationCodeStore: OneTimeStore<AuthorizationCode>

    override fun configure() {
        bind(identityProviderMetadataDAO).to(IdentityProviderMetadataDAO::class.java)
        bind(serviceProviderMetadataDAO).to(ServiceProviderMetadataDAO::class.java)
        bind(hubPrincipalManager).to(HubPrincipalManager::class.java)
        // A TypeLiteral keeps the generic argument that a plain Class would erase, and injection
        // points must ask for the same name.
        bind(authorizationCodeStore).to(object : TypeLiteral<OneTimeStore<AuthorizationCode>>() {}).named("authorizationCodeStore")
    }
}
