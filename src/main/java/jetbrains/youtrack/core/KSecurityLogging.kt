/*
 * Base for companion objects that need a logger named security alongside the regular class logger.
 */
package jetbrains.youtrack.core

import mu.KLogger
import mu.KLogging

open class KSecurityLogging : KLogging() {
    val securityLogger: KLogger = logger("security")
}
