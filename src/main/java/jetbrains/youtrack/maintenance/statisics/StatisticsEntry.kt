/*
 * A singleton entity whose fields are all nullable delegated properties.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.util.SingletonEntity

open class StatisticsEntry : SingletonEntity() {

    /**
     * Access is granted unconditionally, so no permission check gates this entity.
     */
    override fun canAccess(): Boolean = true

    var category: String? by nullableDelegate()
    var action: String? by nullableDelegate()
    var feedback: Boolean? by nullableDelegate()
}
