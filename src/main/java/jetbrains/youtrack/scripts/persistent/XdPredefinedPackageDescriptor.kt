/*
 * Defines a persisted package descriptor stored as entity type "PredefinedWorkflowDescriptor",
 * identified by a required name; callers create descriptors through new and look them up through
 * findByName.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdRequiredStringProp

open class XdPredefinedPackageDescriptor(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPredefinedPackageDescriptor>("PredefinedWorkflowDescriptor", LegacyStoreContainer) {
        /**
         * Sets the name before running the optional init block, so init can already read the name
         * and may also change it.
         */
        fun new(name: String, init: (XdPredefinedPackageDescriptor.() -> Unit)? = null): XdPredefinedPackageDescriptor {
            return super.new {
                this.name = name
                init?.invoke(this)
            }
        }

        fun findByName(name: String): XdPredefinedPackageDescriptor? {
            // Matches the name exactly and returns the first matching descriptor, or null when
            // none has that name.
            return query(XdPredefinedPackageDescriptor::name eq name).firstOrNull()
        }
    }

    var name by xdRequiredStringProp()
}
