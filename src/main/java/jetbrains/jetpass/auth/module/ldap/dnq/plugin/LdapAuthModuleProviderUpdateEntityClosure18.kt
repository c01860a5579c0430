/*
 * Property reference that delegates reads and writes to userStatusIgnored, a non-null Boolean on
 * the LDAP module.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import kotlin.reflect.KMutableProperty1

internal object LdapAuthModuleProviderUpdateEntityClosure18 : KMutableProperty1<XdLdapAuthModule, Boolean> by XdLdapAuthModule::userStatusIgnored
