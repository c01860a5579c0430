/*
 * Reusable event holder whose set records the current web container context with the payload.
 */
package jetbrains.youtrack.event.persistent

import javax.servlet.ServletContext

import webr.framework.controller.WebLocalScope

data class InMemoryEvent(
    var context: ServletContext? = null,
    var payload: Any? = null
) {
    fun set(payload: Any) {
        context = WebLocalScope.getContainer().context
        this.payload = payload
    }
}
