/*
 * Also delegates to XdService::resources; it is a separate object from
 * ServiceFieldExecutorBundleClosure30x1 with the same behaviour.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdMutableQuery

import kotlin.reflect.KProperty1

object ServiceFieldExecutorBundleClosure31 : KProperty1<XdService, XdMutableQuery<XdResource>> by (XdService::resources)
