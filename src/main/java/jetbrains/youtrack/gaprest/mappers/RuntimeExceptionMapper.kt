/*
 * Maps a RuntimeException that no narrower mapper handles to a 500 reply with the error code
 * server_error.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.ext.Provider

@Provider
class RuntimeExceptionMapper: ErrorExceptionMapper<RuntimeException>(500, "server_error") {
    override fun getInterceptedClasses(): Collection<Class<*>>? {
        return listOf(RuntimeException::class.java)
    }
}
