package jetbrains.youtrack.agile.sprint.cell

import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.link.ChildLinkSequenceResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.util.find
import kotlin.reflect.KMutableProperty1

/**
 * The issues of a cell: an issue added is moved into the cell's row and column, one removed
 * leaves the sprint.
 */
internal object BoardCellIssuesResourceFactory : ResourceFactory<BoardCell, MutableCollection<Issue>> {
    override fun getSubResourceForEntity(parent: BoardCell, property: KMutableProperty1<BoardCell, MutableCollection<Issue>>,
                                         meta: MetaData<BoardCell, MutableCollection<Issue>>): Any {
        @Suppress("UNCHECKED_CAST")
        return object : ChildLinkSequenceResource<BoardCell, Issue>(parent, property, meta as MetaData<BoardCell, Collection<Issue>>) {
            override fun doFind(value: Issue): Issue? = value.find()
        }
    }
}
