/*
 * Exposes the nullable filter property of the LDAP module as a reusable reference by delegation.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import kotlin.reflect.KMutableProperty1

internal object LdapAuthModuleProviderUpdateEntityClosure : KMutableProperty1<XdLdapAuthModule, String?> by XdLdapAuthModule::filter
