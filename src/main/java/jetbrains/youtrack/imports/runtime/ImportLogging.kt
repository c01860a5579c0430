package jetbrains.youtrack.imports.runtime

import mu.KLogging

/**
 * Holds only a logger.
 */
private class ImportLogging {
    companion object : KLogging()
}
