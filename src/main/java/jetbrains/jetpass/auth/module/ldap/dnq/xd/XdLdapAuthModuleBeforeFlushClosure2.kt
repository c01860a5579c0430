/*
 * Builds a log message when invoked, naming the default synchronization interval that a new module
 * received, with the module's name and xdId.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

internal class XdLdapAuthModuleBeforeFlushClosure2(val module: XdLdapAuthModule) : (() -> Any?) {
    override fun invoke(): Any? {
        return "Default synchronization interval [${module.syncInterval.displayName}] was set for new module " +
                "${module.name} (${module.xdId})"
    }
}
