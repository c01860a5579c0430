package jetbrains.jetpass.userManagement.persistence.dnq

import mu.KotlinLogging

/**
 * One logger for this file, named after its package.
 */
private val logger = KotlinLogging.logger {}
