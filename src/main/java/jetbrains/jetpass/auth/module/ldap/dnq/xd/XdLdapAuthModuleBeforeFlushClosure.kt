/*
 * Singleton KMutableProperty1 that delegates all its members to XdLdapAuthModule::syncInterval, so
 * reads and writes through it hit that module property.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdSynchronizationInterval
import kotlin.reflect.KMutableProperty1

internal object XdLdapAuthModuleBeforeFlushClosure :
    KMutableProperty1<XdLdapAuthModule, XdSynchronizationInterval> by XdLdapAuthModule::syncInterval
