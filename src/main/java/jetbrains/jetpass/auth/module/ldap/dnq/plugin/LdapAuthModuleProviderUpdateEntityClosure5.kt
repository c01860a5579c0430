/*
 * Singleton mutable property reference whose gets and sets all delegate to XdLdapAuthModule's
 * nullable jabberAttributeName.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import kotlin.reflect.KMutableProperty1

internal object LdapAuthModuleProviderUpdateEntityClosure5 :
        KMutableProperty1<XdLdapAuthModule, String?> by XdLdapAuthModule::jabberAttributeName
