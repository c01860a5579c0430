/*
 * Sends each by-id bean lookup to the Spring context held in springContext, which is read again on
 * every access, so any call before a context is set throws IllegalStateException. Lookups by type
 * always give empty maps rather than asking the context. Closing ends the web-local scopes of the
 * bean factory and then the context itself, while closeLocal passes the bean factory to
 * WebLocalScope.close and leaves the context open.
 */
package jetbrains.jetpass.service.bean

import jetbrains.jetpass.spring.springContext
import jetbrains.springframework.configuration.runtime.IServiceLocator
import jetbrains.springframework.configuration.runtime.PlaceholderResolver
import webr.framework.controller.WebLocalScope

import org.springframework.context.ConfigurableApplicationContext
import org.springframework.core.io.support.ResourcePatternResolver

/**
 * The locator behind [jetbrains.springframework.configuration.runtime.ServiceLocator] when the
 * servlet builds and refreshes the Spring context itself and publishes it to SpringUtils: beans are
 * looked up in that context. It starts nothing and knows no locator listeners.
 */
object DumbServiceLocator : IServiceLocator {
    private val resolver = PlaceholderResolver()

    /**
     * A context that is not a ConfigurableApplicationContext counts as absent: the safe cast gives
     * null and the same exception follows.
     */
    private val context: ConfigurableApplicationContext
        get() = springContext as? ConfigurableApplicationContext ?: throw IllegalStateException("No Spring context is set")

    override fun getResolver(): PlaceholderResolver = resolver

    override fun getBean(id: String): Any = context.getBean(id)

    @Deprecated("")
    override fun beanDefined(id: String): Boolean = context.containsBean(id)

    @Deprecated("")
    override fun setTestBean(id: String, testBeanImplementation: Any) {
        // Registered as an already built singleton in the context's bean factory, so Spring runs
        // no creation callbacks on the object.
        context.beanFactory.registerSingleton(id, testBeanImplementation)
    }

    /**
     * containsBean is checked first so that an unknown id gives null instead of the exception that
     * getBean throws.
     */
    override fun getOptionalBean(id: String): Any? = if (context.containsBean(id)) context.getBean(id) else null

    override fun getBeansOfType(type: Class<*>): Map<*, *> = emptyMap<String, Any>()

    override fun getLocalBeansOfType(type: Class<*>): Map<*, *> = emptyMap<String, Any>()

    override fun getResourceLoader(): ResourcePatternResolver = context

    override fun isFake(): Boolean = false

    override fun init() {}

    override fun close() {
        // The web-local scopes are closed first, while the bean factory of the still open context
        // can be used.
        WebLocalScope.closeAll(context.beanFactory)
        context.close()
    }

    override fun closeLocal() {
        WebLocalScope.close(context.beanFactory)
    }
}
