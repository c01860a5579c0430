/*
 * Resolves a required script name to its stored source text, and records that dependency on the
 * current scripting context before returning it.
 */
package jetbrains.youtrack.scripts.restricted

import java.io.IOException
import java.net.URISyntaxException
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder

open class ScriptSourceProvider {
    @Throws(IOException::class, URISyntaxException::class)
    open fun find(requiredName: String): String {
        // The two bare Kotlin library names are mapped to their package paths; any other name is
        // parsed as given.
        val uriString = when (requiredName) {
            "kotlin" -> "@jetbrains/kotlin/kotlin"
            "kotlin-workflow-api" -> "@jetbrains/kotlin-workflow-api/kotlin-workflow-api"
            else -> requiredName
        }
        val fullName = ScriptFullName.parse(uriString).let {
            // Names in a versioned package are rebuilt with a fixed flag and version number, and
            // the v1 package is redirected to the scripting API package.
            if (VERSIONED_PACKAGES.contains(it.pkg)) {
                val pkg = when (it.pkg) { "v1" -> "@jetbrains/youtrack-scripting-api"; else -> it.pkg }
                ScriptFullName(pkg, it.name, true, 10000000)
            } else {
                it
            }
        }
        val script = XdScript.findByFullName(fullName)
                ?: throw IllegalArgumentException("Script $fullName not found")
        // The dependency is recorded only after the lookup succeeds, so a missing script throws
        // without touching the context.
        scriptingContextHolder.get().scriptRequired(script)
        return script.script
    }
}
