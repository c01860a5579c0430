/*
 * Function object that reads the user ID attribute name from a REST-client LdapAuthModule, which
 * may be null.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule

internal object XdLdapAuthModuleBeforeFlushClosure7 : ((LdapAuthModule) -> String?) {
    override fun invoke(module: LdapAuthModule): String? = module.getUserIdAttributeName()
}
