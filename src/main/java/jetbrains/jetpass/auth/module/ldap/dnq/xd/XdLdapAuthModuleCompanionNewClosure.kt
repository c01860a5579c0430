/*
 * Initializer for a new module: it passes the captured name and url to init, then fills in default
 * LDAP lookup attributes and timeouts.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

internal class XdLdapAuthModuleCompanionNewClosure(val name: String?, val url: String?) : ((XdLdapAuthModule) -> Unit) {
    override fun invoke(module: XdLdapAuthModule) {

        // Runs before the defaults below, so the block's values win over any of these fields that
        // init itself sets.
        module.init(name, url)

        with(module) {
            formatDN = "uid=%u,ou=People"

            filter = "uid=%u"
            fullNameAttributeName = "displayName"
            userIdAttributeName = "uid"
            emailAttributeName = "mail"
            groupsAttributeName = "memberOf"
            // 10 * 1000 gives 10000 for both the connection and read timeouts.
            connectionTimeout = 10 * 1000
            readTimeout = 10 * 1000
        }

    }
}
