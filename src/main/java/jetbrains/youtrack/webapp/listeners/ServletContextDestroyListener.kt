/*
 * Reacts to servlet context start and stop for the web application. Start records the context path
 * for the embedded entity browser. Stop tags logging with the context and domain. It runs
 * application shutdown only if initialization had begun for this context, binding the context to
 * BaseApplication for that time. The domain's file appender is stopped last, whether shutdown
 * succeeded or not.
 */
package jetbrains.youtrack.webapp.listeners

import javax.servlet.ServletContextEvent
import javax.servlet.ServletContextListener

import jetbrains.charisma.main.YouTrackInit
import jetbrains.charisma.main.YouTrackShutdown
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.hub.server.entityBrowser.EmbeddedEntityBrowser
import jetbrains.hub.server.maintenance.logging.MultiplexingFileAppender

import mu.KLogging

import org.apache.log4j.MDC

import webr.framework.controller.BaseApplication
import webr.framework.controller.WebLocalScope

open class ServletContextDestroyListener : ServletContextListener {
    companion object : KLogging()

    override fun contextInitialized(sce: ServletContextEvent) {
        EmbeddedEntityBrowser.webAppContext = sce.servletContext.contextPath
    }

    override fun contextDestroyed(sce: ServletContextEvent) {
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, sce.servletContext)
        MDC.put("domain", sce.servletContext.getInitParameter("domain"))
        try {
            logger.info { "Destroyed event for context ${sce.getDomain()}" }
            if (YouTrackInit.isInitStarted(sce.servletContext)) {
                try {
                    // The context is bound before shutdown and cleared in the finally, so a
                    // failing shutdown still leaves none bound.
                    BaseApplication.setServletContext(sce.servletContext)
                    YouTrackShutdown.shutdown()
                    // The local service locator is closed only when it was initialized, after the
                    // shutdown step.
                    if (ServiceLocator.isInited()) {
                        ServiceLocator.closeLocal()
                    }
                } finally {
                    BaseApplication.setServletContext(null)
                }
            } else {
                logger.info { "${sce.getDomain()} was not started, skipping destroy event" }
            }
        } finally {
            // MDC keys are removed before stopping the appender, mirroring the puts at the start.
            MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
            MDC.remove("domain")
            // Failures are printed instead of thrown, so they cannot replace an exception already
            // propagating from shutdown.
            try {
                MultiplexingFileAppender.stop(sce.getDomain())
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Falls back to "local" when the context has no domain init parameter.
     */
    private fun ServletContextEvent.getDomain(): String {
        return this.servletContext.getInitParameter("domain") ?: "local"
    }
}
