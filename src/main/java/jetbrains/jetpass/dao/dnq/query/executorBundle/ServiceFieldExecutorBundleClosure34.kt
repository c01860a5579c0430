/*
 * Wraps the license link of XdService, which is XdLicenseSettings or null, as a mutable property
 * object.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KMutableProperty1

object ServiceFieldExecutorBundleClosure34 : KMutableProperty1<XdService, XdLicenseSettings?> by (XdService::license)
