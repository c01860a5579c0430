/*
 * Base wrapper that exposes a feature flag through the HubFeature API. The key, name, description
 * and restart flag come straight from the flag. The enabled state comes from the stored entity
 * found for that flag.
 */
package jetbrains.jetpass.dao.dnq.api.feature

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.api.feature.HubFeature
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.feature.XdHubFeature
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag

abstract class JetPassHubFeature(val flag: FeatureFlag,
                                 val container: JetPassDAOContainer) : HubFeature {
    /**
     * The lookup runs once, when the wrapper is built, and gives null if no entity exists for the
     * flag.
     */
    val xd: XdHubFeature? = XdHubFeature.find(flag)

    override fun getId(): String = flag.key

    override fun getAliases() = emptyList<Alias>()

    override val key: String
        get() = flag.key

    override val name: String
        get() = flag.name

    override val description: String?
        get() = flag.description

    override val isRestartRequired: Boolean
        get() = flag.isRestartRequired

    override fun isEnabled(): Boolean {
        return legacyTransactional {
            // Without an entity, the flag's default is used. For example, a flag with no stored
            // record reports isEnabledByDefault.
            xd?.enabled ?: flag.isEnabledByDefault
        }
    }
}
