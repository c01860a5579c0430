/*
 * Defines the stored "ScriptParameter" entity: a named parameter owned by one script usage, kept
 * in the legacy store.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp
import kotlin.reflect.KProperty1

abstract class XdScriptParameter(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdScriptParameter>("ScriptParameter", LegacyStoreContainer) {
        /**
         * The composite index keeps each declared name unique within one usage, while the same
         * name may recur in different usages.
         */
        override val compositeIndices: List<List<KProperty1<XdScriptParameter, *>>> =
            listOf(listOf(XdScriptParameter::declaredName, XdScriptParameter::scriptUsage))
    }

    var declaredName by xdStringProp()

    /**
     * This is the parent end of the usage's parameters children link, so each parameter belongs to
     * exactly one usage.
     */
    val scriptUsage: XdScriptUsage by xdParent(XdScriptUsage::parameters)
}
