/*
 * Spring component that gives the entity model plugin three extra property definitions to attach
 * to existing entity types. The getter builds a new list on each read.
 */
package jetbrains.youtrack.timetracking.persistence

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin

import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

@Component("timeTrackingPersistencePlugin")
class TimeTrackingPersistencePlugin : XdModelPlugin {

    override val typeExtensions: List<KProperty1<out XdEntity, *>>
        get() = listOf(
            TimeTrackingPersistencePluginTypeExtensionsClosure,
            TimeTrackingPersistencePluginTypeExtensionsClosure2,
            TimeTrackingPersistencePluginTypeExtensionsClosure3
        )
}
