package jetbrains.youtrack.webapp.servlets

import jetbrains.mps.webr.runtime.servlet.MainServlet
import jetbrains.youtrack.webapp.listeners.MdcWebrListener

/**
 * The old REST API under /rest: each request goes to the request processors of the bean "centralManager",
 * whose REST processor passes it to the bean "restRequestHandler". The log lines of each request carry
 * the web application, the request id and the user (MdcWebrListener).
 */
class LegacyRestServlet : MainServlet() {
    override fun init() {
        addListener(MdcWebrListener())
        startInit()
        endInit()
    }

    override fun destroy() {
        startDestory()
        endDestroy()
    }
}
