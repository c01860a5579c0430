package jetbrains.youtrack.scripts.model

import mu.KLogger
import mu.KLogging

/**
 * A scripting object of no particular kind.
 */
open class MiscellaneousObject(fqName: String) : ScriptingObject(fqName) {
    override val logger: KLogger
        get() = Companion.logger

    companion object : KLogging()
}
