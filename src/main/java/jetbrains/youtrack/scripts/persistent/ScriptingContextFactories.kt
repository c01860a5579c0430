package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.imports.persistence.ImportClassShutter
import jetbrains.youtrack.imports.persistence.ImportScriptingContextFactory
import jetbrains.youtrack.scripts.restricted.ScriptSourceProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class ScriptingContextFactories {

    /**
     * The workflow contexts: the default timeout property, the default class shutter, scripts read from the store.
     */
    @Bean
    open fun workflowContextFactory(): ScriptingContextFactory = ScriptingContextFactory().apply {
        classShutter = ScriptingClassShutter()
        scriptSourceProvider = ScriptSourceProvider()
    }

    /**
     * The import script contexts: their own timeout property (6 hours by default) and the import class shutter.
     */
    @Bean
    open fun importContextFactory(): ScriptingContextFactory = ImportScriptingContextFactory("youtrack.import.timeout").apply {
        classShutter = ImportClassShutter()
        scriptSourceProvider = ScriptSourceProvider()
    }
}
