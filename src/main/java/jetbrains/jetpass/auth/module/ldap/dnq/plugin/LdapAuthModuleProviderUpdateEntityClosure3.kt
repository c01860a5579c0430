package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import kotlin.reflect.KMutableProperty1

/**
 * Delegates to emailAttributeName, a nullable string on the LDAP module.
 */
internal object LdapAuthModuleProviderUpdateEntityClosure3 : KMutableProperty1<XdLdapAuthModule, String?> by XdLdapAuthModule::emailAttributeName
