package webr.framework.controller

import java.io.Serializable
import java.util.Collections
import javax.servlet.GenericServlet
import javax.servlet.ServletContext
import javax.servlet.http.Cookie
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import javax.servlet.http.HttpSession
import jetbrains.mps.webr.runtime.servlet.MainServlet
import jetbrains.mps.webr.runtime.util.ApplicationManager

/**
 * Holds, per thread, the request being processed and the servlet context (web application) that the
 * thread works for. Filters and servlets set them when a request or an initialization starts and
 * clear them when it ends.
 */
open class BaseApplication protected constructor() {
  /**
   * Called for each listener of the main servlet.
   */
  fun interface ListenerVisitor<T> {
    fun visit(listener: T)
  }

  companion object {
    @Volatile
    private var servlet: MainServlet? = null
    private val REQUEST = ThreadLocal<HttpServletRequest>()
    private val RESPONSE = ThreadLocal<HttpServletResponse>()
    private val SERVLET_CONTEXT = ThreadLocal<ServletContext>()
    private val START_REQUEST_PROCESSING_TIME = ThreadLocal<Long>()

    /*
     * The getters keep the nullability of the thread locals unstated: callers outside a request
     * either check for null or know that one is being processed.
     */
    @JvmStatic
    fun getRequest() = REQUEST.get()

    @JvmStatic
    fun setRequest(request: HttpServletRequest?) = set(REQUEST, request)

    @JvmStatic
    fun getResponse() = RESPONSE.get()

    @JvmStatic
    fun setResponse(response: HttpServletResponse?) = set(RESPONSE, response)

    @JvmStatic
    fun getServletContext() = SERVLET_CONTEXT.get()

    @JvmStatic
    fun setServletContext(servletContext: ServletContext?) = set(SERVLET_CONTEXT, servletContext)

    @JvmStatic
    fun getStartRequestProcessingTime() = START_REQUEST_PROCESSING_TIME.get()

    @JvmStatic
    fun setStartRequestProcessingTime(time: Long?) = set(START_REQUEST_PROCESSING_TIME, time)

    /**
     * The main servlet of the web application, from its init until its destroy.
     */
    @JvmStatic
    fun getServlet(): GenericServlet? = servlet

    @JvmStatic
    fun getCentralManager() = ApplicationManager.getManager()

    @JvmStatic
    fun startServletInit(servlet: MainServlet) {
      this.servlet = servlet
      setServletContext(servlet.servletContext)
      servlet.notifyListeners { it.beforeServletInit(servlet) }
    }

    @JvmStatic
    fun finishServletInit(servlet: MainServlet) {
      servlet.notifyListeners { it.afterServletInit() }
      setServletContext(null)
    }

    @JvmStatic
    fun startServletDestroy(servlet: MainServlet) {
      setServletContext(servlet.servletContext)
      servlet.notifyListeners { it.beforeServletDestroy(servlet) }
    }

    @JvmStatic
    fun finishServletDestroy() {
      servlet?.notifyListeners { it.afterServleDestroy() }
      servlet = null
      setServletContext(null)
    }

    /**
     * Binds the request to this thread until finishRequestProcessing, and tells the servlet's listeners.
     */
    @JvmStatic
    fun startRequestProcessing(request: HttpServletRequest, response: HttpServletResponse, servlet: MainServlet) {
      setRequest(request)
      setResponse(response)
      setServletContext(servlet.servletContext)
      setStartRequestProcessingTime(System.currentTimeMillis())
      servlet.notifyListeners { it.startRequestProcessing(request, response, servlet) }
    }

    @JvmStatic
    fun finishRequestProcessing(servlet: MainServlet) {
      try {
        servlet.notifyListeners { it.finishRequestProcessing() }
      } finally {
        setStartRequestProcessingTime(null)
        setServletContext(null)
        setResponse(null)
        setRequest(null)
      }
    }

    @JvmStatic
    fun isInsideRequestProcessing(): Boolean = getRequest() != null

    /**
     * The path under which the web application is served, e.g. "" or "/tracker".
     */
    @JvmStatic
    fun getFullContextPath(request: HttpServletRequest): String = request.contextPath

    @JvmStatic
    fun getFullContextPath(): String = getFullContextPath(getRequest())

    @JvmStatic
    fun getSessionField(name: String): Any? = getRequest()?.getSession(false)?.getAttribute(name)

    @JvmStatic
    fun setSessionField(name: String, value: Any?) {
      val request = getRequest() ?: throw IllegalStateException("No request is being processed in this thread")
      if (value == null) {
        request.getSession(false)?.removeAttribute(name)
      } else {
        request.getSession(true).setAttribute(name, value)
      }
    }

    /**
     * The fields of a session, as setSessionField wrote them. Throws IllegalStateException for a
     * session that was invalidated.
     */
    @JvmStatic
    fun getSessionBean(session: HttpSession): MutableMap<String, Serializable> {
      val fields = HashMap<String, Serializable>()
      for (name in Collections.list(session.attributeNames)) {
        val value = session.getAttribute(name)
        if (value is Serializable) {
          fields[name] = value
        }
      }
      return fields
    }

    /**
     * The value of the request's cookie of that name, or null. Cookie values are text, so only
     * java.lang.String is asked for.
     */
    @JvmStatic
    fun getCookieField(name: String, className: String?): Any? =
      getRequest().cookies?.firstOrNull { it.name == name }?.value

    /**
     * Sends a cookie of that name for the whole application; a null value removes it, a null domain
     * keeps it with the host that the request named.
     */
    @JvmStatic
    fun setCookieField(name: String, value: String?, domainPattern: String?) {
      val cookie = Cookie(name, value)
      val path = getRequest().contextPath
      cookie.path = if (path.isEmpty()) "/" else path
      if (domainPattern != null) {
        cookie.domain = domainPattern
      }
      if (value == null) {
        cookie.maxAge = 0
      }
      getResponse().addCookie(cookie)
    }

    private fun <T> set(holder: ThreadLocal<T>, value: T?) {
      if (value == null) {
        holder.remove()
      } else {
        holder.set(value)
      }
    }
  }
}
