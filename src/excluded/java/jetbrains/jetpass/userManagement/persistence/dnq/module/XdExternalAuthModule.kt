package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

/**
 * Resolved from the Spring context on first read, so the context must be up before any module
 * touches it.
 */
internal val webTargetCache: WebTargetCache by SpringUtils.bean()
