/*
 * Persists script package languages as a fixed enumeration in the legacy entity store, with a
 * case-insensitive lookup from a name.
 */
package jetbrains.youtrack.scripts.persistent

import kotlinx.dnq.enumField
import java.util.Locale

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdPackageLanguage(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdPackageLanguage>("PackageLanguage", LegacyStoreContainer) {
        val JS by enumField {  }
        val KT by enumField {  }
        val MPS by enumField {  }
        val VISUAL by enumField {  }

        /**
         * Root locale keeps upper-casing independent of the system locale; "kt" yields KT, any
         * unknown name yields null.
         */
        fun fromString(name: String) = when(name.toUpperCase(Locale.ROOT)) {
            "JS" -> JS
            "KT" -> KT
            "MPS" -> MPS
            "VISUAL" -> VISUAL
            else -> null
        }
    }
}
