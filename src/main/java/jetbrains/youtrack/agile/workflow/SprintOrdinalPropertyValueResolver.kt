/*
 * Exposes a read-only integer "ordinal" property on sprint entities to workflow scripts. The value
 * is the sprint's index in its board's sprint list. Reads are reported as available for every
 * sprint, while writes are blocked at two points: isAccessible refuses them and set throws.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.scripts.wrappers.impl.SimplePropertyValueResolver
import kotlinx.dnq.query.indexOf
import kotlinx.dnq.toXd

class SprintOrdinalPropertyValueResolver(iterableWrapperFactory: IterableWrapperFactory) : SimplePropertyValueResolver(iterableWrapperFactory, "ordinal", "int") {
    // Position of the sprint within its board's sprint list
    override operator fun get(entity: Entity): Any = entity.toXd<XdSprint>().run { agile.sprints.indexOf(this) }
    /**
     * The property counts as present on every sprint, so scripts can always read an index.
     */
    override fun has(entity: Entity): Boolean = true
    /**
     * Read access is granted to any user, and every write request is refused whatever the user.
     */
    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean = !write
    override fun set(entity: Entity, value: Any?) {
        // The localized message is filled with the property name and type name passed to the base
        // class, "ordinal" and "int".
        throw UnsupportedOperationException(getLocalizer().localizedMsg("SprintOrdinalPropertyValueResolver.Field_{0}_of_type_{1}_is_readonly", propertyName, typeName))
    }

}
