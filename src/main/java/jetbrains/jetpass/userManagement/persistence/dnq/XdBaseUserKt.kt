/*
 * Declares a file-private PermissionCache whose value comes from the SpringUtils.bean property
 * delegate.
 */
@file:JvmName("XdBaseUserKt")

package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.spring.SpringUtils

private val permissionCache: PermissionCache by SpringUtils.bean()
