/*
 * Serves REST requests through one Jersey WebComponent that the companion object shares across
 * every instance of this servlet. The component is built lazily, once, from a shared
 * ResourceConfig filled with beans taken from the ServiceLocator. init() sets MDC logging keys and
 * runs application initialization, then reads the lazy property, so the component is built during
 * servlet startup rather than on the first request. Each request goes to that component, and the
 * authentication filter's per-request state is released even if the call throws. The two nested
 * config objects give Jersey settings that read the servlet context from BaseApplication.
 */
package jetbrains.youtrack.webapp.servlets

import java.net.URI
import java.util.Collections
import java.util.Enumeration

import javax.servlet.FilterConfig
import javax.servlet.ServletConfig
import javax.servlet.ServletContext
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.jetpass.hub2hub.EmptyServletContext
import jetbrains.youtrack.gaprest.initApplication
import jetbrains.youtrack.gaprest.startInitLogging

import kotlin.LazyThreadSafetyMode

import jetbrains.gap.resource.pojo.GAPSerializationCancellationPolicyFeature
import jetbrains.gap.resource.pojo.GapJacksonFeature
import jetbrains.gap.resource.pojo.ObjectMapperResolver
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.gaprest.GapInit
import jetbrains.youtrack.gaprest.filters.JerseyFiltersContainer
import jetbrains.youtrack.gaprest.filters.ReadonlyTransactionUpdaterFilter
import jetbrains.youtrack.gaprest.filters.RestAuthenticationFilter
import jetbrains.youtrack.gaprest.mappers.MappersContainer
import jetbrains.youtrack.gaprest.resources.BulkUpdateResource
import jetbrains.youtrack.gaprest.util.RestResourcesContainer

import org.apache.log4j.MDC
import org.glassfish.jersey.media.multipart.MultiPartFeature
import org.glassfish.jersey.message.filtering.EntityFilteringFeature
import org.glassfish.jersey.internal.util.collection.Value
import org.glassfish.jersey.server.ResourceConfig
import org.glassfish.jersey.servlet.ServletContainer
import org.glassfish.jersey.servlet.WebComponent
import org.glassfish.jersey.servlet.WebConfig
import org.glassfish.jersey.servlet.WebConfig.ConfigType

import webr.framework.controller.BaseApplication
import webr.framework.controller.WebLocalScope

class GapRestServlet : ServletContainer() {
    companion object {

        /**
         * Nothing is registered here; the resources, filters, mappers and features are added only
         * when the lazy component below is first built, so code that reads this config earlier
         * sees none of them.
         */
        val sharedResourceConfig = ResourceConfig()

        /**
         * SYNCHRONIZED lets only one thread run the builder. If the builder throws, Kotlin's lazy
         * keeps no value and runs the builder again on the next access.
         */
        private val component: WebComponent by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            sharedResourceConfig.let {
                val gapInit = ServiceLocator.getBean("gapInit") as GapInit
                // GapInit gets the config before any of the registrations below are made.
                gapInit.invoke(sharedResourceConfig)

                val resolver = ServiceLocator
                        .getBean("objectMapperResolver") as ObjectMapperResolver

                val resources = ServiceLocator
                        .getBean("resourcesContainer") as RestResourcesContainer

                val restFiltersContainer = ServiceLocator.getBean("jerseyRestFiltersContainer") as JerseyFiltersContainer

                val mappersContainer = ServiceLocator.getBean("mappersContainer") as MappersContainer

                it.register(MultiPartFeature::class.java)
                // This Jersey property turns off WADL generation for the application.
                it.addProperties(mapOf("jersey.config.server.wadl.disableWadl" to true))
                resources.resources.forEach { resource -> it.register(resource) }
                resources.additionalResources.forEach { resource -> it.register(resource) }

                val bulkUpdateResource = ServiceLocator.getBean("bulkUpdateResource") as BulkUpdateResource
                // The bulk update resource is initialised with the main resource list only;
                // additionalResources are registered above but not passed to it.
                bulkUpdateResource.init(resources.resources)
                // Either filter list may be null; the safe call then skips registering that list.
                restFiltersContainer.requestFilters?.forEach { filter -> it.register(filter) }
                restFiltersContainer.responseFilters?.forEach { filter -> it.register(filter) }
                mappersContainer.mappers.forEach { exceptionMapper -> it.register(exceptionMapper) }

                it.register(ReadonlyTransactionUpdaterFilter())
                it.register(resolver)
                it.register(GapJacksonFeature::class.java)
                // Boolean.getBoolean reads a JVM system property and is true only when the
                // property is set to "true", ignoring case. When the property is missing, the
                // cancellation feature is not registered.
                if (java.lang.Boolean.getBoolean("jetbrains.gap.serialization.timeout.enable")) {
                    it.register(GAPSerializationCancellationPolicyFeature::class.java)
                }
                it.register(EntityFilteringFeature::class.java)
            }
            // The result of let is discarded; the WebComponent wraps the same config that was just
            // filled.
            WebComponent(RestWebConfig, sharedResourceConfig)
        }
    }


    override fun service(baseUri: URI, requestUri: URI, request: HttpServletRequest, response: HttpServletResponse): Value<Int> {
        try {
            return component.service(baseUri, requestUri, request, response)
        } finally {
            // This runs in finally, so the filter's per-request state is cleared whether the
            // component returns or throws.
            RestAuthenticationFilter.leave(request)
        }
    }

    override fun init() {
        startInitLogging()
        val oldContext = BaseApplication.getServletContext()
        val context = servletContext
        // With the BaseApplication context cleared, RestWebConfig falls back to
        // EmptyServletContext unless initApplication installs a context.
        BaseApplication.setServletContext(null)
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, context)
        MDC.put("domain", context.getInitParameter("domain"))
        MDC.put("requestId", "")
        try {
            initApplication(context)
            // The context is cleared again after initApplication, so building the component below
            // also sees no BaseApplication context.
            BaseApplication.setServletContext(null)
            // touching the lazy property builds the web component eagerly
            component
        } finally {
            // The caller's context is restored and the MDC keys are removed even when
            // initialization fails.
            BaseApplication.setServletContext(oldContext)
            MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
            MDC.remove("domain")
            MDC.remove("requestId")
        }
    }

    private object RestWebConfig : WebConfig {
        override fun getConfigType(): WebConfig.ConfigType = ConfigType.ServletConfig

        /**
         * servletContext here resolves to this object's own getServletContext, so the name comes
         * from the BaseApplication context or from the empty fallback.
         */
        override fun getName(): String = servletContext.servletContextName

        override fun getInitParameter(param: String): String = servletContext.getInitParameter(param)

        override fun getInitParameterNames(): Enumeration<*> = servletContext.initParameterNames

        override fun getServletContext(): ServletContext = BaseApplication.getServletContext() ?: EmptyServletContext()

        override fun getFilterConfig(): FilterConfig? = null

        override fun getServletConfig(): ServletConfig = RestServletConfig
    }

    private object RestServletConfig : ServletConfig {
        override fun getServletName(): String = "gapRestServlet"

        override fun getServletContext(): ServletContext = BaseApplication.getServletContext()

        override fun getInitParameter(string: String): String? = null

        override fun getInitParameterNames(): Enumeration<String> = Collections.emptyEnumeration<String>()
    }
}
