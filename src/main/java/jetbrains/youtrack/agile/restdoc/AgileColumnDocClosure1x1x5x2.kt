/*
 * Returns the fixed description of the columns shown on the board and ignores its
 * GapDocStringBuilder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x1x5x2 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("Columns that are shown on the board.")
	}
}
