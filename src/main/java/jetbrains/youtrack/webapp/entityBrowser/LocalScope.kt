package jetbrains.youtrack.webapp.entityBrowser

import io.ktor.application.Application
import io.ktor.application.ApplicationCall
import io.ktor.application.ApplicationFeature
import webr.framework.controller.BeanContainer

/**
 * Makes the bean container that the provider finds for a call the local scope of the thread while
 * the call runs, and puts the previous one back afterwards.
 */
class LocalScope private constructor(private val provider: (ApplicationCall) -> BeanContainer) {

    class Configuration {
        internal var provider: ((ApplicationCall) -> BeanContainer)? = null

        fun provider(block: (ApplicationCall) -> BeanContainer) {
            provider = block
        }
    }

    companion object Feature : ApplicationFeature<Application, Configuration, LocalScope> {
        val threadLocal = ThreadLocal<BeanContainer>()

        /** The container of the call running on this thread. */
        fun get(): BeanContainer = threadLocal.get()

        override fun install(pipeline: Application, configure: Configuration.() -> Unit): LocalScope {
            val feature = LocalScope(Configuration().apply(configure).provider!!)
            pipeline.intercept { call, proceed ->
                val old = threadLocal.get()
                threadLocal.set(feature.provider(call))
                try {
                    proceed()
                } finally {
                    threadLocal.set(old)
                }
            }
            return feature
        }
    }
}
