/*
 * Exposes a service's application name as a property reference for value lookup.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

internal val QValueServiceApplicationNameClosure = XdService::applicationName
