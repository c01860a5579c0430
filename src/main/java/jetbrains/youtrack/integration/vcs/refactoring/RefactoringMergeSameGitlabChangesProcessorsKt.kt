/*
 * Declares the package-level logger used for the duplicate messages.
 */
package jetbrains.youtrack.integration.vcs.refactoring

import mu.KotlinLogging

internal val logger = KotlinLogging.logger {}
