package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.spring.bean

/**
 * The permission cache is resolved lazily from the Spring context on first use.
 */
private val permissionCache by bean<PermissionCache>()
