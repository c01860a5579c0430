/*
 * Supplies, when invoked, a log message that sync finished for a user, citing login, xdId and the
 * details' userId and xdId.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

internal class XdLdapAuthModuleSyncSpecificUserClosure3(private val persistedDetails: XdLdapUserDetails) : () -> Any? {
    override fun invoke(): Any? {
        return "Synchronization for user ${persistedDetails.user.login} (${persistedDetails.user.xdId}), " +
                "user details ${persistedDetails.userId}(${persistedDetails.xdId}) was finished"
    }
}
