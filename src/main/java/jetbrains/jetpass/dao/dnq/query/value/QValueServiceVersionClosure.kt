/*
 * Exposes a service's version as a property reference, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

internal val QValueServiceVersionClosure = XdService::version
