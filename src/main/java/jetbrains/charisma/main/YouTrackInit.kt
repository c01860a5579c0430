package jetbrains.charisma.main

import javax.servlet.ServletContext
import webr.framework.controller.BaseApplication

/**
 * The initialization state of a web application, kept in its servlet context: started once the
 * first request or servlet begins to set it up, finished once its Spring beans and local scope are
 * ready.
 */
object YouTrackInit {
    const val INIT_STARTED = "jetbrains.youtrack.initialization.started"
    const val INIT_FINISHED = "jetbrains.youtrack.initialization.finished"

    fun startInit(servletContext: ServletContext) {
        servletContext.setAttribute(INIT_STARTED, Any())
    }

    fun finishInit(servletContext: ServletContext) {
        servletContext.setAttribute(INIT_FINISHED, Any())
    }

    fun isInitStarted(servletContext: ServletContext): Boolean = servletContext.getAttribute(INIT_STARTED) != null

    fun isInitFinished(servletContext: ServletContext): Boolean = servletContext.getAttribute(INIT_FINISHED) != null

    /**
     * For the web application of the current thread; false when the thread works for none.
     */
    fun isInitFinished(): Boolean = BaseApplication.getServletContext()?.let { isInitFinished(it) } ?: false
}
