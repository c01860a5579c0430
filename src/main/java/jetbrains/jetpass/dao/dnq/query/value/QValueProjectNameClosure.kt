/*
 * Exposes a project's name as a property reference, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject

internal val QValueProjectNameClosure = XdProject::name
