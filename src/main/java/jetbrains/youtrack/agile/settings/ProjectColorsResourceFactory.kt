package jetbrains.youtrack.agile.settings

import javax.ws.rs.ForbiddenException
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.ReadOnlyEntity
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceResource
import jetbrains.gap.resource.metadata.MetaData
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

/**
 * Serves the colors of the projects of a board colored by project. Every project of the board
 * has a color, so a color is changed by adding it again and never removed.
 */
class ProjectColorsResourceFactory : ResourceFactory<ProjectBasedColorCoding, MutableCollection<ProjectColor>?> {
    @Suppress("UNCHECKED_CAST")
    override fun getSubResourceForEntity(parent: ProjectBasedColorCoding,
                                         property: KMutableProperty1<ProjectBasedColorCoding, MutableCollection<ProjectColor>?>,
                                         meta: MetaData<ProjectBasedColorCoding, MutableCollection<ProjectColor>?>): Any {
        // The property of a board is never null; the factory type admits null as its link metadata asks.
        return object : ChildEntitySequenceResource<ProjectBasedColorCoding, ProjectColor>(parent, property as KProperty1<ProjectBasedColorCoding, Collection<ProjectColor>>, meta as MetaData<ProjectBasedColorCoding, Collection<ProjectColor>>) {
            override fun doDelete(entity: ProjectColor) = throw ForbiddenException()

            override fun getElementResource(element: ProjectColor): Any = ReadOnlyEntity(element)
        }
    }
}
