/*
 * Lambda object returning a constant error message whenever invoked.
 */
package jetbrains.hub.server

internal object HubRestServletInitialiseMBeansClosure : () -> Any? {
    override fun invoke(): Any = "Error initialising of MBeans"
}
