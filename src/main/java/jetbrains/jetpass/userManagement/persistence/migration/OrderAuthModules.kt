/*
 * Migration step that, when any auth modules exist, calls XdAuthModule.normalizeOrdinals with the
 * first module the query returns.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.first
import kotlinx.dnq.query.isNotEmpty

class OrderAuthModules : MigrationImpl() {

    override fun apply() {
        val modules = XdAuthModule.all()
        // The guard keeps first() off an empty query, so with no modules this migration does
        // nothing.
        if (modules.isNotEmpty()) {
            XdAuthModule.normalizeOrdinals(modules.first())
        }
    }
}
