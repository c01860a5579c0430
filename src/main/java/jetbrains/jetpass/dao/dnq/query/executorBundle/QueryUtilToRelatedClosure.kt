/*
 * Exposes the holder property of an XdAssignedRole as a shared singleton.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import kotlin.reflect.KMutableProperty1

/**
 * Every property call, including name, goes to the delegate.
 */
internal object QueryUtilToRelatedClosure : KMutableProperty1<XdAssignedRole, XdAuthorityHolder> by XdAssignedRole::holder
