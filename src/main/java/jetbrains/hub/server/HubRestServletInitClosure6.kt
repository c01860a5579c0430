/*
 * Lambda holding a caught exception; invoking it returns that exception's message, which may be
 * null.
 */
package jetbrains.hub.server

internal class HubRestServletInitClosure6(private val exception: Exception) : () -> Any? {
    override fun invoke(): Any? = exception.message
}
