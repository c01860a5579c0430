/*
 * Stands for XdBaseUserGroup's name property, delegating reads, writes and metadata to that
 * property reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlin.reflect.KMutableProperty1

internal object QValueGroupNameClosure : KMutableProperty1<XdBaseUserGroup, String> by XdBaseUserGroup::name
