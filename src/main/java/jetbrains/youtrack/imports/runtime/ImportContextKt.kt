package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.persistence.ImportContext
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder

/**
 * The context of the import that runs on the current thread; fails outside an import.
 */
val importContext: ImportContext
    get() = scriptingContextHolder.get() as ImportContext

/**
 * The field schema of the running import, kept in its context under Schema.CTX_KEY and made on
 * first use.
 */
val schema: Schema
    get() = importContext.getObject(Schema.CTX_KEY) as? Schema
            ?: Schema().also { importContext.setObject(Schema.CTX_KEY, it) }
