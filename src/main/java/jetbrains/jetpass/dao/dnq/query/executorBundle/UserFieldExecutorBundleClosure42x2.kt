/*
 * Holds the XdJabberContact details property reference as a function value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

internal val UserFieldExecutorBundleClosure42x2 = XdJabberContact::details
