/*
 * Builds the REST sub-resource that reads and writes a nullable swimlane value property of
 * IssueBasedSwimlaneSettings.
 */
package jetbrains.youtrack.agile.settings

import javax.ws.rs.NotFoundException

import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.agile.Localization
import kotlin.reflect.KMutableProperty1

class DefaultTaskTypeResourceFactory : ResourceFactory<IssueBasedSwimlaneSettings, SwimlaneValue?> {
    override fun getSubResourceForEntity(
        parent: IssueBasedSwimlaneSettings,
        property: KMutableProperty1<IssueBasedSwimlaneSettings, SwimlaneValue?>,
        meta: MetaData<IssueBasedSwimlaneSettings, SwimlaneValue?>
    ): Any {
        // A missing swimlane value is read as not found, but can still be set.
        val value = property.get(parent)
        // A null property is wrapped in a placeholder SwimlaneValue tied to parent, so the base
        // resource always has an instance.
        return object : BaseSwimlaneValueResource(value ?: SwimlaneValue(null, parent), parent) {
            // Reads the property again at call time, so a value set after construction is seen.
            override fun doGet(): SwimlaneValue? = property.get(parent) ?: throw NotFoundException(Localization.cantFindEntity())

            // Writes through to parent and returns the given value, null included.
            override fun doSet(value: SwimlaneValue?): SwimlaneValue? = value.apply {
                property.set(parent, value)
            }
        }
    }
}
