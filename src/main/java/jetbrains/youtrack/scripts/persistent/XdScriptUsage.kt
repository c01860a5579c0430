/*
 * Records that a script is attached to a project, with an enabled flag and child parameters that
 * map declared names to actual names. The companion creates usages and lists every script attached
 * anywhere, while instance methods look up or upsert parameters by declared name.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlin.reflect.KProperty1

class XdScriptUsage(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdScriptUsage>("ScriptUsage", LegacyStoreContainer) {
        /**
         * Distinct mapping lists a script attached to several projects only once.
         */
        val allAttachedScripts: XdQuery<XdScript>
            get() = all().mapDistinct(XdScriptUsage::script)

        fun new(script: XdScript, project: XdProject, enabled: Boolean = true): XdScriptUsage {
            return new {
                this.script = script
                this.project = project
                this.enabled = enabled
            }
        }

        /**
         * Usages are indexed on the script and project pair, so each pair should have one usage.
         */
        override val compositeIndices: List<List<KProperty1<XdScriptUsage, *>>> =
                listOf(listOf(XdScriptUsage::script, XdScriptUsage::project))
    }

    /**
     * Cascade deletes this usage when its script or project is deleted.
     */
    var script by xdLink1(XdScript, onDelete = OnDeletePolicy.CASCADE)
    var project by xdLink1(XdProject, onDelete = OnDeletePolicy.CASCADE)
    var enabled by xdBooleanProp()

    val parameters by xdChildren0_N(XdScriptParameter::scriptUsage)

    /**
     * Returns null when no parameter has this declared name, and the first match otherwise.
     */
    fun getParameter(declaredName: String) = parameters.query(XdScriptParameter::declaredName eq declaredName).firstOrNull()

    fun setParameter(declaredName: String, actualName: String): XdScriptParameter {
        // Upsert that returns the resulting parameter: it creates one when none exists and updates
        // an existing entity parameter in place.
        return when (val param = getParameter(declaredName)) {
            null -> XdEntityScriptParameter.new(this, declaredName, actualName)
            is XdEntityScriptParameter -> param.apply { this.actualName = actualName }
            else -> {
                // other parameter kinds are replaced by an entity parameter
                param.delete()
                XdEntityScriptParameter.new(this, declaredName, actualName)
            }
        }
    }
}
