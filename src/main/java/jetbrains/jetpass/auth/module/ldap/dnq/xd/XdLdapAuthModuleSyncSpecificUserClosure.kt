/*
 * Supplies, when invoked, a log message that sync started for a user, citing login, xdId and the
 * details' userId and xdId.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

internal class XdLdapAuthModuleSyncSpecificUserClosure(private val persistedDetails: XdLdapUserDetails) : () -> Any? {
    override fun invoke(): Any? {
        return "Synchronization for user ${persistedDetails.user.login} (${persistedDetails.user.xdId}), " +
                "user details ${persistedDetails.userId}(${persistedDetails.xdId}) was started"
    }
}
