/*
 * Wraps the defaultRoles link of XdService as a standalone property object, delegating every
 * KProperty1 member to XdService::defaultRoles.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdMutableQuery

import kotlin.reflect.KProperty1

object ServiceFieldExecutorBundleClosure29 : KProperty1<XdService, XdMutableQuery<XdDefaultRole>> by (XdService::defaultRoles)
