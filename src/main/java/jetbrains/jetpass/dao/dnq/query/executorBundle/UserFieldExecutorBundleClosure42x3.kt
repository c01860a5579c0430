/*
 * Holds the XdJabberContact user property reference as a function value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

internal val UserFieldExecutorBundleClosure42x3 = XdJabberContact::user
