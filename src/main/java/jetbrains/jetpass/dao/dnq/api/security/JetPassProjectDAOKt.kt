@file:JvmName("JetPassProjectDAOKt")

package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils

/**
 * Private to this file; it does not collide with the internal property of the same name.
 */
private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()
