/*
 * Makes HTTP journals for scripting contexts; each call builds a new, unshared journal.
 */
package jetbrains.youtrack.scripts.restricted

import jetbrains.youtrack.scripts.model.AbstractScriptingContext
import org.springframework.stereotype.Component

@Component("scriptHttpJournalingFactory")
class ScriptHttpJournalingFactory {
    fun getJournaling(context: AbstractScriptingContext) = ScriptHttpJournaling(context)
}
