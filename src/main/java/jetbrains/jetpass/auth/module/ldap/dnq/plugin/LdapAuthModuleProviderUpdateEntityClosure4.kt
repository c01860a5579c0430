package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import kotlin.reflect.KMutableProperty1

/**
 * Delegates to fullNameAttributeName, a nullable string on the LDAP module.
 */
internal object LdapAuthModuleProviderUpdateEntityClosure4 : KMutableProperty1<XdLdapAuthModule, String?> by XdLdapAuthModule::fullNameAttributeName
