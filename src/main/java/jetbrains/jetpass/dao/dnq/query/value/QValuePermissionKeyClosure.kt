/*
 * Stands for XdPermission's key property, delegating reads, writes and metadata to that property
 * reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlin.reflect.KMutableProperty1

internal object QValuePermissionKeyClosure : KMutableProperty1<XdPermission, String> by XdPermission::key
