/*
 * Exposes the service property reference of XdDefaultRole as a reusable getter.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole

internal val ServiceFieldExecutorBundleClosure28x2 = XdDefaultRole::service
