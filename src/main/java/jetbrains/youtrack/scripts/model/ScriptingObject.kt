package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript
import mu.KLogger

/**
 * What a loaded script made, known by the full name of the script.
 */
abstract class ScriptingObject(val fqName: String) {
    abstract val logger: KLogger

    /**
     * The script named by [fqName]; fails when no such script is stored.
     */
    val xdScript: XdScript
        get() = XdScript.findByFullName(ScriptFullName.parse(fqName))
                ?: throw IllegalStateException("No script $fqName")
}
