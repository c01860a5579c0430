/*
 * A separate singleton over XdProjectRole's project property, with the same delegate as Closure3.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlin.reflect.KMutableProperty1

/**
 * Setting through it assigns the receiver's project.
 */
internal object QueryUtilToProjectsConsideringGlobalProjectClosure4 : KMutableProperty1<XdProjectRole, XdProject> by XdProjectRole::project
