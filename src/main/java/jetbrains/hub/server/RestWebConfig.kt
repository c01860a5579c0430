package jetbrains.hub.server

import java.util.Collections
import java.util.Enumeration
import javax.servlet.FilterConfig
import javax.servlet.ServletConfig
import javax.servlet.ServletContext
import jetbrains.jetpass.hub2hub.EmptyServletContext
import org.glassfish.jersey.servlet.WebConfig
import webr.framework.controller.BaseApplication

/**
 * The settings of the Jersey component that HubRestServlet shares between its servlet contexts: they
 * come from the servlet context of the thread, or an empty one while the component is built.
 */
object RestWebConfig : WebConfig {
    override fun getConfigType(): WebConfig.ConfigType = WebConfig.ConfigType.ServletConfig

    override fun getName(): String = servletContext.servletContextName

    override fun getInitParameter(param: String): String? = servletContext.getInitParameter(param)

    override fun getInitParameterNames(): Enumeration<*> = servletContext.initParameterNames

    override fun getServletContext(): ServletContext = BaseApplication.getServletContext() ?: EmptyServletContext()

    override fun getFilterConfig(): FilterConfig? = null

    override fun getServletConfig(): ServletConfig = HubServletConfig

    private object HubServletConfig : ServletConfig {
        override fun getServletName(): String = "hubRestServlet"

        override fun getServletContext(): ServletContext = RestWebConfig.servletContext

        override fun getInitParameter(name: String): String? = null

        override fun getInitParameterNames(): Enumeration<String> = Collections.emptyEnumeration()
    }
}
