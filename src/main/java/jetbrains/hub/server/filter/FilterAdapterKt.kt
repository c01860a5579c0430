/*
 * Runs an action with the request, servlet context, start time and response set on
 * BaseApplication. A finally block then clears all four in reverse order, so none outlives the
 * call even when the action throws.
 */
@file:JvmName("FilterAdapterKt")

package jetbrains.hub.server.filter

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import webr.framework.controller.BaseApplication

fun baseAppContext(request: HttpServletRequest, response: HttpServletResponse, action: () -> Unit) {
    try {
        BaseApplication.setRequest(request)
        BaseApplication.setServletContext(request.servletContext)
        // The start time is taken just before the action runs, in milliseconds since the epoch.
        BaseApplication.setStartRequestProcessingTime(System.currentTimeMillis())
        BaseApplication.setResponse(response)
        action()
    } finally {
        BaseApplication.setResponse(null)
        BaseApplication.setStartRequestProcessingTime(null)
        BaseApplication.setServletContext(null)
        BaseApplication.setRequest(null)
    }
}
