package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

/**
 * Resolved lazily from the Spring context, so it must not be read before that context is
 * available.
 */
internal val webTargetCache: WebTargetCache by SpringUtils.bean()
