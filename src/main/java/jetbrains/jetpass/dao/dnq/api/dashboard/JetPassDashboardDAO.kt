/*
 * Exposes the Spring-managed HubPrincipalManager to this package through a property delegate.
 */
package jetbrains.jetpass.dao.dnq.api.dashboard

import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils

internal val hubPrincipalManager by SpringUtils.bean<HubPrincipalManager>()
