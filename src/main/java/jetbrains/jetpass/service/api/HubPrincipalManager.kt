/*
 * Declares running a block as a given or root principal, returning its result.
 */
package jetbrains.jetpass.service.api

import jetbrains.jetpass.api.authority.AuthorityHolder

interface HubPrincipalManager {
    fun <T> runAs(principal: AuthorityHolder, body: () -> T): T
    fun <T> runAsRoot(body: () -> T): T
    fun getCurrentPrincipal(): AuthorityHolder?
}
