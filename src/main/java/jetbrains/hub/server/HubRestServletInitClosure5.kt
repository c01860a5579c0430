/*
 * Lambda object returning a constant failure message whenever invoked.
 */
package jetbrains.hub.server

internal object HubRestServletInitClosure5 : () -> Any? {
    override fun invoke(): Any = "Application initialization failed"
}
