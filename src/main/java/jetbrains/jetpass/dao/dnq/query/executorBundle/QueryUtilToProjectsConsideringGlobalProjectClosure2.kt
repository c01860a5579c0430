/*
 * Exposes XdRole's global flag as a shared property object.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.reflect.KMutableProperty1

/**
 * Get and set act on the delegate.
 */
internal object QueryUtilToProjectsConsideringGlobalProjectClosure2 : KMutableProperty1<XdRole, Boolean> by XdRole::global
