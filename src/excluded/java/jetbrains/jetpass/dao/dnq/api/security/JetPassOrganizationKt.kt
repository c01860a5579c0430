@file:JvmName("JetPassOrganizationKt")

package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.bean

/**
 * Resolved lazily from the Spring context on first access, not when the file loads.
 */
internal val urlDAO: UrlDAO by bean()
