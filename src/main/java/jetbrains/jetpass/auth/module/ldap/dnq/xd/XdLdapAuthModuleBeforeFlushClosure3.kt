/*
 * Singleton KMutableProperty1 that delegates all its members to XdLdapAuthModule::useBindUser.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import kotlin.reflect.KMutableProperty1

internal object XdLdapAuthModuleBeforeFlushClosure3 :
    KMutableProperty1<XdLdapAuthModule, Boolean> by XdLdapAuthModule::useBindUser
