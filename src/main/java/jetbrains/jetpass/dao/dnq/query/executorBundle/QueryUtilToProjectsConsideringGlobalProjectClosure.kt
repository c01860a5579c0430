/*
 * Gives shared access to the role property of an XdProjectRole.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.reflect.KMutableProperty1

/**
 * Reads and writes go straight to the delegate.
 */
internal object QueryUtilToProjectsConsideringGlobalProjectClosure : KMutableProperty1<XdProjectRole, XdRole> by XdProjectRole::role
