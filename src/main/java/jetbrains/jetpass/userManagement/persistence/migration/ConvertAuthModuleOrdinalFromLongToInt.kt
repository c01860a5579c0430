/*
 * Rewrites each auth module's raw "ordinal" property from Long to Int; ordinals already stored as
 * another Number type are left unchanged.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.toList

class ConvertAuthModuleOrdinalFromLongToInt : MigrationImpl() {
    override fun apply() {
        XdAuthModule.all().toList().forEach {
            val ordinal = it.entity.getProperty("ordinal") as Number
            if (ordinal is Long) {
                it.entity.setProperty("ordinal", ordinal.toInt())
            }
        }
    }
}
