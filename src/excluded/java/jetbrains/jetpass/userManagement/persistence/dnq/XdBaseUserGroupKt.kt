@file:JvmName("XdBaseUserGroupKt")

package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils

/**
 * Looked up through Spring and typed nullable, so callers must handle an absent UrlDAO.
 */
private val urlDAO: UrlDAO? by SpringUtils.bean()
