package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.UntrustedRedirectURIManager

/**
 * Resolved lazily from the Spring context on first access; the false argument is passed through to
 * SpringUtils.bean.
 */
private val untrustedRedirectURIManager: UntrustedRedirectURIManager
	by SpringUtils.bean(false)
