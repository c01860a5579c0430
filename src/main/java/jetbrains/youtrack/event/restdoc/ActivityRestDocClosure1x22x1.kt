/*
 * Function object that ignores its GapDocStringBuilder argument and returns fixed text about
 * changes to an issue's voters.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x22x1 : (GapDocStringBuilder) -> Any by { "Represents a change in the list of voters of an issue." }
