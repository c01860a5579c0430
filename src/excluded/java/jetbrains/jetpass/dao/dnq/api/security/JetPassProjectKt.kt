@file:JvmName("JetPassProjectKt")

package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils

/**
 * Resolved lazily from Spring on first use; used by isMyFavorite.
 */
internal val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

/**
 * Builds project icon links for iconUrl.
 */
internal val urlDAO: UrlDAO by SpringUtils.bean()
