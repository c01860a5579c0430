/*
 * Pushes feature-flag settings from configuration parameters into the feature store. update walks
 * every FeatureFlag, sending system-wide flags to a Boolean setter and scoped flags to a parser
 * that turns a comma-separated list of group names into resolved user groups. A null parameter
 * leaves that flag's stored state unchanged. Any exception stops the remaining flags from being
 * processed and is only logged.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.pojo.api.feature.ScopedFeatureImpl
import jetbrains.jetpass.pojo.api.feature.SystemFeatureImpl
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag
import mu.KotlinLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component
@Scope("local")
class FeatureUpdater @Autowired constructor(val daoContainer: JetPassDAOContainer) {
    private val logger = KotlinLogging.logger {}

    /**
     * Both DAOs are looked up on first use, not when the component is constructed.
     */
    private val featureDAO by lazy { daoContainer.jetPassFeatureDAO }
    private val userGroupDAO by lazy { daoContainer.jetPassUserGroupDAO }

    fun update(config: HubFeatureFlagConfigurationParameters) {
        try {
            for (flag in FeatureFlag.values) {
                if (flag.isScoped) {
                    val configParameter = config.configurationParameterForScopedFlag(flag)
                    setScopedFeature(flag, configParameter.value)
                } else {
                    val configParameter = config.configurationParameterForSystemFlag(flag)
                    setSystemFeatureFlag(flag, configParameter.value)
                }
            }
        } catch (ex: Exception) {
            logger.error(ex) { "Can't update features by configuration parameters" }
        }
    }

    /**
     * Null means the flag is not configured, so nothing is written. Otherwise the stored flag is
     * replaced with a fresh SystemFeatureImpl that carries only the enabled value.
     */
    private fun setSystemFeatureFlag(flag: FeatureFlag, value: Boolean?) {
        if (value != null) {
            featureDAO.update(flag.key, SystemFeatureImpl().apply {
                enabled = value
            })
            logger.info { "System-wide feature flag [${flag.key}] was turned ${if (value) "on" else "off"}" }
        }
    }

    private fun setScopedFeature(flag: FeatureFlag, value: String?) {
        if (value != null) {
            // A blank value such as "  " turns the flag off. A null value leaves it untouched.
            if (value.isBlank()) {
                featureDAO.update(flag.key, ScopedFeatureImpl().apply {
                    enabled = false
                })
                logger.info { "Feature flag [${flag.key}] was turned off" }
            } else {
                // Each trimmed name is paired with its group, or with null if no group has that
                // name. For example, "admins, qa" gives ("admins", group) and ("qa", null) when qa
                // is missing. The sequence is lazy, so each terminal use below repeats the
                // lookups.
                val name2group = value
                        .split(',')
                        .asSequence()
                        .map { it.trim() }
                        .map { it to userGroupDAO.getFirstByName(it) }

                val unresolvedGroupNames = name2group
                        .filter { it.second == null }
                        .map { it.first }
                        .toList()


                // Unknown names only produce a warning. The flag is still updated with whatever
                // groups did resolve.
                if (unresolvedGroupNames.isNotEmpty()) {
                    logger.warn {
                        "Cannot enable feature flag [${flag.key}] for groups $unresolvedGroupNames because groups with these name(s) were not found"
                    }
                }

                val groups = name2group
                        .mapNotNull { it.second }
                        .toList()
                // enabled is true only if at least one group resolved. A list of names that all
                // fail to resolve turns the flag off with empty scopes.
                featureDAO.update(flag.key, ScopedFeatureImpl().apply {
                    enabled = groups.isNotEmpty()
                    scopes = groups
                })
                if (groups.isNotEmpty()) {
                    logger.info { "Feature flag [${flag.key}] was turned on for groups [${name2group.filter { it.second != null }.joinToString(", ") { it.first }}]" }
                } else {
                    logger.info { "Feature flag [${flag.key}] was turned off" }
                }
            }
        }
    }
}
