package jetbrains.youtrack.agile.sprint

import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * One move of a manual reorder on a board: [moved] (an issue or a swimlane) now follows [leading]; null leading puts
 * it first.
 */
class ReorderPair(val leading: DatabaseEntity?, val moved: DatabaseEntity?)
