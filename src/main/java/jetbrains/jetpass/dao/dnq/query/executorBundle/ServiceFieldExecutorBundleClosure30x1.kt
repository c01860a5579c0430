/*
 * Holds the XdService resources link as a property object, so ServiceFieldExecutorBundleClosure30
 * can build its contains filter from it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdMutableQuery

import kotlin.reflect.KProperty1

object ServiceFieldExecutorBundleClosure30x1 : KProperty1<XdService, XdMutableQuery<XdResource>> by (XdService::resources)
