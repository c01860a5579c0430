/*
 * Exposes the key property reference of XdService as a reusable getter.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

internal val ServiceFieldExecutorBundleClosure2 = XdService::key
