/*
 * Lambda object returning a constant start message whenever invoked.
 */
package jetbrains.hub.server

internal object HubRestServletInitKotlinDNQClosure : () -> Any? {
    override fun invoke(): Any = "Initializing Kotlin DNQ"
}
