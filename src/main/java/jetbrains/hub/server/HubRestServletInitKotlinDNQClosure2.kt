/*
 * Lambda object returning a constant class-loader scanning message whenever invoked.
 */
package jetbrains.hub.server

internal object HubRestServletInitKotlinDNQClosure2 : () -> Any? {
    override fun invoke(): Any = "Classloader is an URLClassLoader, scanning its URLs"
}
