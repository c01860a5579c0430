/*
 * Holds the property reference for a profile's email contact, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile

val UserFieldExecutorBundleClosure31x1 = XdProfile::email
