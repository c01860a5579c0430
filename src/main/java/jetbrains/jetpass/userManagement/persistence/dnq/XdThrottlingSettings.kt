/*
 * Stores the login throttling settings as a singleton settings entity: on/off flags plus
 * comma-separated whitelists kept in blob string properties. Trusted keys are read by splitting
 * the whitelist, dropping blank entries and sorting without duplicates. Trusting a key rewrites
 * the whole list. New settings start enabled when the app reports a hosted instance.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp

@Suppress("unused")
class XdThrottlingSettings(entity: Entity) : XdSettings(entity, TYPE) {

    var enabled by xdBooleanProp()
    var whiteList by xdBlobStringProp()

    var addressThrottlingEnabled by xdBooleanProp()
    var addressWhiteList by xdBlobStringProp()

    fun getTrustedKeys(): Iterable<String> {
        // A null list gives an empty result, and "b,,a,b" gives [a, b].
        return (whiteList ?: "").split(KEYS_SEPARATOR).filter(String::isNotBlank).toSortedSet()
    }

    val trustedKeys: Iterable<String>
        @JvmName("trustedKeys") get() = getTrustedKeys()

    fun trust(key: String) {
        key.trim().let {
            if (it.isEmpty())
                throw IllegalArgumentException("Username can't be blank")
            else
                whiteList = (getTrustedKeys() + it).joinToString(KEYS_SEPARATOR)

        }
    }

    override fun reset() {
        // Only the login flag and list are cleared; the address throttling values stay as they
        // were.
        enabled = false
        whiteList = null
    }

    companion object : XdSingletonSettingsEntityType<XdThrottlingSettings>("LoginThrottlingSettings") {
        override val TYPE = "throttling"

        const val KEYS_SEPARATOR = ","

        override fun new(init: XdThrottlingSettings.() -> Unit): XdThrottlingSettings {
            return super.new(init).also {
                    val jetPass: JetPassMainApp by SpringUtils.bean()
                    if (jetPass.isHostedInstance()) {
                        it.enabled = true
                    }
            }
        }
    }
}
