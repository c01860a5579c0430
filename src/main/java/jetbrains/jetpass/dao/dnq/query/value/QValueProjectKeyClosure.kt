/*
 * Exposes a project's key as a property reference, callable as a one-argument function.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject

internal val QValueProjectKeyClosure = XdProject::key
