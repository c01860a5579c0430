@file:JvmName("JetPassServiceDAOKt")

package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean

/**
 * Beans resolved lazily from the Spring context on first use, shared across this file.
 */
private val jetPass: JetPassMainApp by bean()
private val permissionCache: PermissionCache by bean()
private val hubPrincipalManager: HubPrincipalManager by bean()
