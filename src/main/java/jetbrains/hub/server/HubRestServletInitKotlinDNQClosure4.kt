/*
 * Lambda object returning a constant fallback scanning message whenever invoked.
 */
package jetbrains.hub.server

internal object HubRestServletInitKotlinDNQClosure4 : () -> Any? {
    override fun invoke(): Any = "Classloader is not an URLClassLoader, scanning web classpath"
}
