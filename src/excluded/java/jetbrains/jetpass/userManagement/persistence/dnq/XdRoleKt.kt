@file:JvmName("XdRoleKt")

package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.merge.role.RoleMergeHandlers
import mu.KotlinLogging

internal val logger = KotlinLogging.logger {}

/**
 * Resolved lazily from the Spring context, so it is only available once that context is running.
 */
internal val roleMergeHandlers by SpringUtils.bean<RoleMergeHandlers>()
