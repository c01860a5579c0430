/*
 * Scripting context tied to one ScriptingObject: its main script is that object's xdScript, and
 * its related package is that script's workflow, while subclasses supply the project.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage
import jetbrains.youtrack.scripts.sandbox.SimpleEvalParams

abstract class AbstractObjectAwareContext(val scriptingObject: ScriptingObject) : AbstractScriptingContext(SimpleEvalParams()) {

    abstract val project: XdProject

    override val relatedPackage: XdScriptPackage
        get() = mainScript.workflow

    override val mainScript: XdScript
        get() = scriptingObject.xdScript
}
