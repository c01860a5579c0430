package jetbrains.youtrack.imports.model

import jetbrains.youtrack.imports.api.CLIENT_SCRIPT_PARAMETER_NAME
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript

/**
 * The client script that the usage runs, named by its full name in the usage's parameters.
 */
fun XdPluginUsage.getMainScript(): XdScript {
    val fullName = getParameter(CLIENT_SCRIPT_PARAMETER_NAME)
            ?: throw IllegalStateException("No client script is set for plugin $pluginName")
    return XdScript.findByFullName(ScriptFullName.parse(fullName))
            ?: throw IllegalStateException("No client script found with name $fullName")
}
