package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdRequiredStringProp

/**
 * A use of a plugin (an import or an integration): the plugin it runs, whether it is on and runs
 * again and again, and the named parameters it keeps between runs.
 */
class XdPluginUsage(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPluginUsage>("PluginUsage", LegacyStoreContainer)

    var pluginName by xdRequiredStringProp()

    var enabled by xdBooleanProp()

    /**
     * Runs on a schedule rather than once.
     */
    var continuous by xdBooleanProp()

    val parameters: XdMutableQuery<XdPluginUsageParameter> by xdChildren0_N(XdPluginUsageParameter::pluginUsage)

    private fun findParameter(name: String): XdPluginUsageParameter? =
            parameters.query(XdPluginUsageParameter::name eq name).firstOrNull()

    fun getParameter(name: String): String? = findParameter(name)?.value

    fun hasParameter(name: String): Boolean = parameters.query(XdPluginUsageParameter::name eq name).isNotEmpty

    /**
     * Sets the parameter, made if the usage has none of that name yet; a null value is kept as null.
     */
    fun setParameter(name: String, value: String?): XdPluginUsageParameter {
        val parameter = findParameter(name) ?: XdPluginUsageParameter.new {
            this.name = name
            pluginUsage = this@XdPluginUsage
        }
        parameter.value = value
        return parameter
    }
}
