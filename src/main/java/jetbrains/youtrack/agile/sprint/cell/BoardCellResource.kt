package jetbrains.youtrack.agile.sprint.cell

import jetbrains.gap.resource.components.impl.delegate.ReadOnlyEntityWithSubResources

/**
 * The resource of one cell of a row: the cell is read as it is, its issues and draft through
 * their sub-resources.
 */
class BoardCellResource(cell: BoardCell) : ReadOnlyEntityWithSubResources<BoardCell>(cell)
