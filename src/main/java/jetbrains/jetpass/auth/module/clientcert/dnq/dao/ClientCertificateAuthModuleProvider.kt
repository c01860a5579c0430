/*
 * Persists and converts the client-certificate auth module, plugging into a generic user-creation
 * provider base class. createEntity refuses to create a second module of this type. updateEntity
 * applies the base class fields first, then the email RDN and the new-user flag, and then brings
 * the linked trusted issuer certificates in line with the requested ids. The companion derives the
 * login and the visible name for new users, which the getNewUserLogin and setupNewUser overrides
 * expose.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.dao

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.dao.dnq.api.authority.module.UserCreationAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.util.setIfDefined
import kotlinx.dnq.util.setIfNotNull
import org.springframework.stereotype.Component

@Component
class ClientCertificateAuthModuleProvider : UserCreationAuthModuleProvider<ClientCertificateAuthModule, XdClientCertificateAuthModule, UserDetails>() {
    override val apiType: Class<ClientCertificateAuthModule>
        get() = ClientCertificateAuthModule::class.java

    override val entityType: XdClientCertificateAuthModule.Companion
        get() = XdClientCertificateAuthModule.Companion

    override fun createEntity(item: ClientCertificateAuthModule): XdClientCertificateAuthModule {
        // Any existing module blocks creation, so at most one module of this type is created
        // through this provider.
        val existing = XdClientCertificateAuthModule.all().firstOrNull()
        if (existing != null) throw ClientCertificateAuthModuleException.cantCreateAlreadyExists(existing.name)
        return XdClientCertificateAuthModule.Companion.new(item.name)
    }

    override fun wrapEntity(xd: XdClientCertificateAuthModule): JetPassClientCertificateAuthModule {
        return JetPassClientCertificateAuthModule(xd, container)
    }

    override fun updateEntity(xd: XdClientCertificateAuthModule, item: ClientCertificateAuthModule) {
        // The base update runs first, and the client-cert fields below are applied on top of it.
        super.updateEntity(xd, item)

        xd.setIfNotNull(XdClientCertificateAuthModule::emailRdn, item.emailRdn)
        xd.setIfDefined(XdClientCertificateAuthModule::createNewUsers, item.isAllowedCreateNewUsers)

        // Sync the trusted issuers with the proposed certificate ids
        item.trustedIssuers?.let { trustedIssuers ->
            val proposedIds = trustedIssuers.mapNotNull { it.id }
            // A null trustedIssuers list skips the sync, while an empty list marks every current
            // issuer for removal; proposed issuers with a null id are dropped.
            val currentIds = xd.trustedIssuers.asSequence().map { it.uuid }.toList()

            // Example: current {A,B} and proposed {B,C} give toAdd {C} and toRemove {A}, and B
            // stays linked.
            val toAdd = proposedIds.toSet() - currentIds
            if (toAdd.isNotEmpty()) {
                // Resolves ids by scanning all stored certificates, so a proposed id that matches
                // no certificate adds nothing.
                xd.trustedIssuers.addAll(XdCertificate.all().asSequence().filter { toAdd.contains(it.uuid) })
            }
            val toRemove = currentIds.toSet() - proposedIds
            if (toRemove.isNotEmpty()) {
                xd.trustedIssuers.removeAll(XdCertificate.all().asSequence().filter { toRemove.contains(it.uuid) })
            }
        }
    }

    companion object {
        fun getVisibleName(detail: ClientCertificateUserDetails): String? {
            // Uses the common name, trimmed by EmailUtils.trimDomain, and falls back to the
            // trimmed email; returns null when neither is present.
            return detail.commonName?.let { EmailUtils.trimDomain(it) } ?: getNewUserLogin(detail)
        }

        private fun getNewUserLogin(detail: UserDetails): String? {
            return detail.email?.email?.let { EmailUtils.trimDomain(it) }
        }
    }

    /**
     * Delegates to the companion so this override and getVisibleName share one email-based login
     * rule.
     */
    override fun getNewUserLogin(detail: UserDetails): String? {
        return Companion.getNewUserLogin(detail)
    }

    override fun setupNewUser(user: XdUser, detail: UserDetails) {
        // Other detail types, or a null visible name, leave the new user unchanged.
        if (detail is ClientCertificateUserDetails) {
            getVisibleName(detail)?.let { user.visibleName = it }
        }
    }
}
