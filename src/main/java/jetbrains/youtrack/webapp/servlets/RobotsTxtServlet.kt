/*
 * Serves robots.txt, and its init also starts the whole application. init switches the thread
 * name, the BaseApplication context and the MDC keys while YouTrack and Spring start up, and
 * restores all of them in finally. On failure it logs the error, closes the local ServiceLocator
 * and rethrows. doGet picks a classpath file based on the guest ban state and the hosting mode,
 * adds a Sitemap line unless access is denied, and writes the result as plain text.
 */
package jetbrains.youtrack.webapp.servlets

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.charisma.main.YouTrackInit
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.SpringInitializer
import jetbrains.youtrack.gaprest.startInitLogging

import kotlin.io.readText

import mu.KLogging

import org.apache.log4j.MDC
import org.eclipse.jetty.servlet.DefaultServlet

import webr.framework.controller.BaseApplication
import webr.framework.controller.WebLocalScope

class RobotsTxtServlet : DefaultServlet() {
    companion object : KLogging()

    override fun init() {
        /**
         * super.init() runs first, so the DefaultServlet setup finishes before the application
         * starts.
         */
        super.init()
        startInitLogging()
        val oldContext = BaseApplication.getServletContext()
        BaseApplication.setServletContext(servletContext)
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, servletContext)
        MDC.put("domain", servletContext.getInitParameter("domain"))
        MDC.put("requestId", "")
        logger.info("Start initializing application from robots servlet")
        with(Thread.currentThread()) {
            val threadName = name
            try {
                // The thread is renamed only while init runs; finally restores the saved name.
                name = "init servlet"

                YouTrackInit.startInit(servletContext)
                SpringInitializer.ensureInited()
                logger.info("Application initialized")
            } catch (e: Throwable) {
                logger.error("Failed to init application from robots servlet", e)
                // Local ServiceLocator state is closed before the error is rethrown, so a failed
                // start keeps none of it on this thread.
                ServiceLocator.closeLocal()
                throw e
            } finally {
                BaseApplication.setServletContext(oldContext)
                MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
                MDC.remove("domain")
                MDC.remove("requestId")
                name = threadName
            }
        }
    }

    override fun doGet(request: HttpServletRequest, response: HttpServletResponse) {
        // The Pair holds the resource path and whether to add a sitemap line. A banned guest is
        // checked before hosting, so the deny file wins even on hosted installs.
        val resName = transactional {
            if (security.guest.banned) {
                "/robots.txt.deny" to false
            } else if (ConfigurationUtil.isYoutrackHosted) {
                "/robots.txt.cloud" to true
            } else {
                "/robots.txt" to true
            }
        }
        var result: String = RobotsTxtServlet::class.java.getResourceAsStream(resName.first).reader(Charsets.UTF_8).use { it.readText() }
        if (resName.second) {
            val baseUrl = transactional { xdNotificationsConfig.baseUrl!! }
            result += "\nSitemap: $baseUrl/sitemap.xml"
        }
        response.writer.append(result)
        response.contentType = "text/plain"
        response.status = HttpServletResponse.SC_OK
    }
}
