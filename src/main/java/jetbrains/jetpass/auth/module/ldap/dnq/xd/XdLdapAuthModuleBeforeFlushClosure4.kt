/*
 * Singleton KMutableProperty1 that delegates all its members to the nullable
 * XdLdapAuthModule::bindUserLogin.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import kotlin.reflect.KMutableProperty1

internal object XdLdapAuthModuleBeforeFlushClosure4 :
    KMutableProperty1<XdLdapAuthModule, String?> by XdLdapAuthModule::bindUserLogin
