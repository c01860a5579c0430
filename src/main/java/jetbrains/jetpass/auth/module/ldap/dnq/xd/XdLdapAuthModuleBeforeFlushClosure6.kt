/*
 * Singleton KMutableProperty1 that delegates all its members to the non-null
 * XdLdapAuthModule::userIdAttributeName property.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import kotlin.reflect.KMutableProperty1

internal object XdLdapAuthModuleBeforeFlushClosure6 :
    KMutableProperty1<XdLdapAuthModule, String> by XdLdapAuthModule::userIdAttributeName
