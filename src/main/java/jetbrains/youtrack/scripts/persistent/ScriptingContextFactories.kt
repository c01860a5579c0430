package jetbrains.youtrack.scripts.persistent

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
}
