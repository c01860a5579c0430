/*
 * Declares a persistent enum of three send protocols, each storing a value and a javamailId;
 * fromString finds one by its value.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.xdRequiredStringProp

class XdMailSendProtocol(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdMailSendProtocol>("MailSendProtocol", LegacyStoreContainer) {
        val SMTP by enumField { this.javamailId = "smtp"; this.value = "smtp" }
        val SMTPS by enumField { this.javamailId = "smtps"; this.value = "smtps" }
        /**
         * SMTP_TLS has the same javamailId, "smtp", as SMTP, so only value tells the two apart.
         */
        val SMTP_TLS by enumField { this.javamailId = "smtp"; this.value = "smtp_tls" }

        /**
         * Matching ignores case, so "SMTPS" finds SMTPS, while a null or unmatched string gives
         * null.
         */
        fun fromString(value: String?): XdMailSendProtocol? {
            return XdMailSendProtocol.all().asIterable().firstOrNull {
                it.value.equals(value, ignoreCase = true)
            }
        }
    }

    var value by xdRequiredStringProp(default = { _, _ -> "smtp" })
    var javamailId by xdRequiredStringProp(dbName = "id", default = { _, _ -> "smtp" })
}
