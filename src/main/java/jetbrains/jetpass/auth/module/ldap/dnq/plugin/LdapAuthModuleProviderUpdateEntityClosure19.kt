/*
 * Read-only reference to cronExpression on a synchronization interval; as a KProperty1 it offers
 * no setter, unlike the module references.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.userManagement.persistence.dnq.XdSynchronizationInterval
import kotlin.reflect.KProperty1

internal object LdapAuthModuleProviderUpdateEntityClosure19 : KProperty1<XdSynchronizationInterval, String?> by XdSynchronizationInterval::cronExpression
