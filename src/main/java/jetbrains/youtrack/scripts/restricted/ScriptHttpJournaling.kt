package jetbrains.youtrack.scripts.restricted

import jetbrains.youtrack.scripts.model.AbstractScriptingContext

/**
 * The journal of the HTTP requests that scripts make in one scripting context.
 */
class ScriptHttpJournaling(val context: AbstractScriptingContext)
