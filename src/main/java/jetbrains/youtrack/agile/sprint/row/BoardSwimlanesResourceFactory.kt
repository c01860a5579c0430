/*
 * Exposes a board's swimlane rows as a sub-resource that keeps the board's sprint in step. Each
 * call builds a fresh collection resource for the given board. Created rows are added to the
 * board's collection and linked to its sprint, and each row gets its own element resource.
 */
package jetbrains.youtrack.agile.sprint.row

import jetbrains.gap.resource.components.EntityCreator
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceElementResource
import jetbrains.gap.resource.components.impl.entity.ChildEntitySequenceResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.agile.sprint.Board

import kotlin.reflect.KMutableProperty1

internal object BoardSwimlanesResourceFactory : ResourceFactory<Board, Collection<BoardRow>> {
    override fun getSubResourceForEntity(parent: Board, property: KMutableProperty1<Board, Collection<BoardRow>>, meta: MetaData<Board, Collection<BoardRow>>): Any {
        return object : ChildEntitySequenceResource<Board, BoardRow>(parent, property, meta), EntityCreator<BoardRow> {
            override fun doApply(entity: BoardRow): BoardRow {
                // After the base update, the sprint may add the row's issues to the board; this
                // throws if the board has no sprint.
                return super.doApply(entity).also { parent.sprint!!.addRowIssuesToBoardIfRequired(it) }
            }

            /**
             * Left empty on purpose: the row is linked to its sprint in doCreate instead.
             */
            override fun setParent(entity: BoardRow) {
            }

            override fun doCreate(entity: BoardRow): BoardRow {
                return super<ChildEntitySequenceResource>.doCreate(entity).also {
                    (property.get(parent) as MutableCollection<BoardRow>).add(it)
                    // Links the new row to the sprint's persistent entity; this throws if the
                    // board has no sprint.
                    it._sprint = parent.sprint!!.xdEntity
                }
            }

            override fun doDelete(entity: BoardRow) {
                // Rows are matched by id, not by identity; if none matches, null is passed to
                // remove and nothing is dropped.
                val itemToRemove = property.get(parent).firstOrNull { it.id == entity.id }
                (property.get(parent) as MutableCollection<BoardRow?>).remove(itemToRemove)
            }

            override fun getElementResource(element: BoardRow): Any {
                return object : ChildEntitySequenceElementResource<Board, BoardRow>(element, this, meta), DelegateBasedSubResourceGetter<BoardRow> {
                }
            }
        }
    }
}
