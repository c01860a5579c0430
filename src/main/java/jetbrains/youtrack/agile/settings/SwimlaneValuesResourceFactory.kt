package jetbrains.youtrack.agile.settings

import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceResource
import jetbrains.gap.resource.metadata.MetaData
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

/**
 * Serves the card types that make the swimlanes of an issue-based board: they are listed, added,
 * replaced and removed by name.
 */
class SwimlaneValuesResourceFactory : ResourceFactory<IssueBasedSwimlaneSettings, MutableCollection<SwimlaneValue>?> {
    @Suppress("UNCHECKED_CAST")
    override fun getSubResourceForEntity(parent: IssueBasedSwimlaneSettings,
                                         property: KMutableProperty1<IssueBasedSwimlaneSettings, MutableCollection<SwimlaneValue>?>,
                                         meta: MetaData<IssueBasedSwimlaneSettings, MutableCollection<SwimlaneValue>?>): Any {
        // The property of a board is never null; the factory type admits null as its link metadata asks.
        return object : ChildEntitySequenceResource<IssueBasedSwimlaneSettings, SwimlaneValue>(parent, property as KProperty1<IssueBasedSwimlaneSettings, Collection<SwimlaneValue>>, meta as MetaData<IssueBasedSwimlaneSettings, Collection<SwimlaneValue>>) {
            @Suppress("UNCHECKED_CAST")
            private val values: MutableCollection<SwimlaneValue>
                get() = property.get(parent) as MutableCollection<SwimlaneValue>

            override fun doDelete(entity: SwimlaneValue) {
                values.remove(entity)
            }

            override fun getElementResource(element: SwimlaneValue): Any {
                return object : BaseSwimlaneValueResource(element, parent) {
                    // The replaced name takes the place of the old one among the values.
                    override fun doSet(value: SwimlaneValue?): SwimlaneValue? = value.apply {
                        values.remove(element)
                        if (value != null) {
                            values.add(SwimlaneValue(value.name, parent))
                        }
                    }
                }
            }
        }
    }
}
