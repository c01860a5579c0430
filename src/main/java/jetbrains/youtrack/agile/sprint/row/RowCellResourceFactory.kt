/*
 * Exposes a board row's cell collection as a read-only sub-resource, wrapping each cell in a
 * BoardCellResource.
 */
package jetbrains.youtrack.agile.sprint.row

import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import jetbrains.gap.resource.components.impl.delegate.ReadOnlySequenceWithSubResources
import jetbrains.youtrack.agile.sprint.cell.BoardCell
import jetbrains.youtrack.agile.sprint.cell.BoardCellResource
import kotlin.reflect.KProperty1

internal object RowCellResourceFactory :
    ReadOnlyResourceFactory<BoardRow, Collection<BoardCell>> {
    override fun getSubResourceForEntity(
        parent: BoardRow,
        property: KProperty1<BoardRow, Collection<BoardCell>>,
        filter: ((BoardRow, Any?) -> Boolean)?
    ): Any? {
        // A new anonymous sequence is built on every call, bound to the given row and its cell
        // property.
        return object :
            ReadOnlySequenceWithSubResources<BoardRow, BoardCell>(parent, property) {
            /**
             * Each cell gets a fresh BoardCellResource, so no wrapper is cached here.
             */
            override fun getElementResource(element: BoardCell): BoardCellResource =
                BoardCellResource(element)
        }
    }

}
