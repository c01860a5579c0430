/*
 * A ServletContext that holds no state: each query answers null, zero, false or an empty set or
 * enumeration, and each registration, attribute, listener or log call does nothing. None of its
 * methods throws, but nothing stored or registered through it is kept.
 */
package jetbrains.jetpass.hub2hub

import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.Enumeration
import java.util.EventListener

import javax.servlet.Filter
import javax.servlet.FilterRegistration
import javax.servlet.RequestDispatcher
import javax.servlet.Servlet
import javax.servlet.ServletContext
import javax.servlet.ServletException
import javax.servlet.ServletRegistration
import javax.servlet.SessionCookieConfig
import javax.servlet.SessionTrackingMode
import javax.servlet.descriptor.JspConfigDescriptor

@Suppress("OVERRIDE_DEPRECATION")
class EmptyServletContext : ServletContext {

    companion object {

        /**
         * One shared instance serves every caller because it has no position; hasMoreElements is
         * always false, so a loop over it runs zero times.
         */
        private val EMPTY_ENUMERATION = object : Enumeration<String> {
            override fun hasMoreElements(): Boolean {
                return false
            }

            override fun nextElement(): String? {
                return null
            }
        }
    }

    override fun getContextPath(): String? {
        return null
    }

    override fun getContext(string: String): ServletContext? {
        return null
    }

    /**
     * All four version getters answer 0, so a caller comparing versions sees 0.0 for both the
     * declared and the effective level.
     */
    override fun getMajorVersion(): Int {
        return 0
    }

    override fun getMinorVersion(): Int {
        return 0
    }

    override fun getEffectiveMajorVersion(): Int {
        return 0
    }

    override fun getEffectiveMinorVersion(): Int {
        return 0
    }

    override fun getMimeType(string: String): String? {
        return null
    }

    /**
     * Returns an empty set rather than null, unlike the registration and session tracking getters,
     * so callers may iterate it directly.
     */
    override fun getResourcePaths(string: String): Set<String> {
        return emptySet()
    }

    @Throws(MalformedURLException::class)
    override fun getResource(string: String): URL? {
        return null
    }

    override fun getResourceAsStream(string: String): InputStream? {
        return null
    }

    override fun getRequestDispatcher(string: String): RequestDispatcher? {
        return null
    }

    override fun getNamedDispatcher(string: String): RequestDispatcher? {
        return null
    }

    /**
     * Never throws despite the declared ServletException.
     */
    @Deprecated("")
    @Throws(ServletException::class)
    override fun getServlet(string: String): Servlet? {
        return null
    }

    @Deprecated("")
    override fun getServlets(): Enumeration<Servlet>? {
        return null
    }

    @Deprecated("")
    override fun getServletNames(): Enumeration<String>? {
        return null
    }

    /**
     * All three log overloads discard the message and any throwable.
     */
    override fun log(string: String) {}

    @Deprecated("")
    override fun log(exception: Exception, string: String) {}

    override fun log(string: String, throwable: Throwable) {}

    override fun getRealPath(string: String): String? {
        return null
    }

    override fun getServerInfo(): String? {
        return null
    }

    override fun getInitParameter(string: String): String? {
        return null
    }

    /**
     * Returns the shared empty enumeration instead of null, so callers can loop without a null
     * check; getAttributeNames does the same.
     */
    override fun getInitParameterNames(): Enumeration<String> {
        return EMPTY_ENUMERATION
    }

    /**
     * Always false, and nothing is stored, so getInitParameter still returns null afterwards.
     */
    override fun setInitParameter(string: String, string1: String): Boolean {
        return false
    }

    override fun getAttribute(string: String): Any? {
        return null
    }

    override fun getAttributeNames(): Enumeration<String> {
        return EMPTY_ENUMERATION
    }

    /**
     * The value is dropped; a later getAttribute with the same name still returns null.
     */
    override fun setAttribute(string: String, obj: Any) {
    }

    override fun removeAttribute(string: String) {}

    override fun getServletContextName(): String? {
        return null
    }

    override fun getVirtualServerName(): String? {
        return null
    }

    /**
     * Each addServlet and addFilter overload returns null instead of a registration object, so a
     * Java caller chaining a call such as setLoadOnStartup on the result gets a
     * NullPointerException.
     */
    override fun addServlet(string: String, string1: String): ServletRegistration.Dynamic? {
        return null
    }

    override fun addServlet(string: String, servlet: Servlet): ServletRegistration.Dynamic? {
        return null
    }

    override fun addServlet(string: String, clazz: Class<out Servlet>): ServletRegistration.Dynamic? {
        return null
    }

    @Throws(ServletException::class)
    override fun <T : Servlet?> createServlet(clazz: Class<T>): T? {
        return null
    }

    override fun getServletRegistration(string: String): ServletRegistration? {
        return null
    }

    /**
     * Null, not an empty map; getFilterRegistrations behaves the same.
     */
    override fun getServletRegistrations(): Map<String, ServletRegistration>? {
        return null
    }

    override fun addFilter(string: String, string1: String): FilterRegistration.Dynamic? {
        return null
    }

    override fun addFilter(string: String, filter: Filter): FilterRegistration.Dynamic? {
        return null
    }

    override fun addFilter(string: String, clazz: Class<out Filter>): FilterRegistration.Dynamic? {
        return null
    }

    @Throws(ServletException::class)
    override fun <T : Filter?> createFilter(clazz: Class<T>): T? {
        return null
    }

    override fun getFilterRegistration(string: String): FilterRegistration? {
        return null
    }

    override fun getFilterRegistrations(): Map<String, FilterRegistration>? {
        return null
    }

    override fun getSessionCookieConfig(): SessionCookieConfig? {
        return null
    }

    override fun setSessionTrackingModes(set: Set<SessionTrackingMode>) {}

    /**
     * Both session tracking mode getters return null, and setSessionTrackingModes keeps nothing.
     */
    override fun getDefaultSessionTrackingModes(): Set<SessionTrackingMode>? {
        return null
    }

    override fun getEffectiveSessionTrackingModes(): Set<SessionTrackingMode>? {
        return null
    }

    override fun addListener(string: String) {}

    override fun <T : EventListener> addListener(t: T) {}

    override fun addListener(clazz: Class<out EventListener>) {}

    @Throws(ServletException::class)
    override fun <T : EventListener?> createListener(clazz: Class<T>): T? {
        return null
    }

    override fun getJspConfigDescriptor(): JspConfigDescriptor? {
        return null
    }

    /**
     * Callers must supply their own loader for class or resource lookups, since none is returned
     * here.
     */
    override fun getClassLoader(): ClassLoader? {
        return null
    }

    override fun declareRoles(vararg strings: String?) {}
}
