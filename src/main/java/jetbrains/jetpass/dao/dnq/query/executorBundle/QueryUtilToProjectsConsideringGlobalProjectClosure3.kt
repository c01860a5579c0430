/*
 * Gives shared access to the project property of an XdProjectRole.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlin.reflect.KMutableProperty1

/**
 * Getting or setting through it acts on the receiver's project directly.
 */
internal object QueryUtilToProjectsConsideringGlobalProjectClosure3 : KMutableProperty1<XdProjectRole, XdProject> by XdProjectRole::project
