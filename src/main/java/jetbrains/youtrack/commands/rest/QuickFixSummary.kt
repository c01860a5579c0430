/*
 * Pairs a writable valueToAdd string with a read-only bundle. The bundle is derived from a raw
 * store entity hidden from JSON.
 */
package jetbrains.youtrack.commands.rest

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.customfields.bundleWrapper
import jetbrains.youtrack.gaprest.util.SingletonEntity

@Suppress("unused")
open class QuickFixSummary(@get:JsonIgnore val _bundle: Entity? = null) : SingletonEntity() {
    open var valueToAdd: String? by string()
    /**
     * The raw entity is wrapped through bundleWrapper only when it is present; otherwise bundle is
     * null.
     */
    open val bundle: jetbrains.gap.resource.Entity? by readOnlyDelegate { _bundle?.let { bundleWrapper.wrap(it) } }
    override fun canAccess(): Boolean = true
}
