package jetbrains.jetpass.oauth2.rest.security

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils

/**
 * The principal that the user service's access checks run as: the one given to [runAs] (the root service for
 * [runAsRoot]) while its body runs; else the caller that [OAuthResourceFilter] found for the request, its user,
 * or its client service when the token names no user; else, outside a request (the start, jobs, the tracker's own
 * calls), the root service.
 */
class OAuthPrincipalManager : HubPrincipalManager {
    private val jetPass by SpringUtils.bean<JetPassMainApp>()
    private val principal = ThreadLocal<AuthorityHolder?>()

    override fun getCurrentPrincipal(): AuthorityHolder? = principal.get()
        ?: OAuthResourceFilter.getSecurityContext()?.let { it.authorityHolder ?: it.clientService }
        ?: jetPass.defaultService

    override fun <T> runAs(principal: AuthorityHolder, body: () -> T): T {
        val previous = this.principal.get()
        this.principal.set(principal)
        try {
            return body()
        } finally {
            this.principal.set(previous)
        }
    }

    override fun <T> runAsRoot(body: () -> T): T = runAs(jetPass.defaultService, body)
}
