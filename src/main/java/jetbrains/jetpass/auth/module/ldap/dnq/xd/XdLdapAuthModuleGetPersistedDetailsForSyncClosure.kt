/*
 * Builds a log message when invoked; count() walks persistedDetails on each call to report how
 * many details of the module await attribute sync.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import kotlin.sequences.Sequence

internal class XdLdapAuthModuleGetPersistedDetailsForSyncClosure(
    val persistedDetails: Sequence<XdLdapUserDetails>,
    val module: XdLdapAuthModule
) : (() -> Any?) {
    override fun invoke(): Any? = "Found ${persistedDetails.count()} user details of module ${module.name} (${module.xdId}) to synchronize attributes for"
}
