package jetbrains.youtrack.imports.runtime

import mu.KLogger
import mu.KLogging

/**
 * Holds only a logger.
 */
private class ImportLogging {
    companion object : KLogging()
}

/**
 * The logger of the import runtime.
 */
val logger: KLogger = ImportLogging.logger
