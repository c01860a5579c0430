/*
 * Lambda object returning a constant progress message whenever invoked.
 */
package jetbrains.hub.server

internal object HubRestServletInitClosure4 : () -> Any? {
    override fun invoke(): Any = "Initializing DNQ..."
}
