package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.spring.bean

/**
 * Resolved lazily from the Spring context on first access.
 */
private val permissionCache: PermissionCache by bean()
