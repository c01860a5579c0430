/*
 * Property reference that delegates reads and writes to formatDN, a nullable string on the LDAP
 * module.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import kotlin.reflect.KMutableProperty1

internal object LdapAuthModuleProviderUpdateEntityClosure2 : KMutableProperty1<XdLdapAuthModule, String?> by XdLdapAuthModule::formatDN
