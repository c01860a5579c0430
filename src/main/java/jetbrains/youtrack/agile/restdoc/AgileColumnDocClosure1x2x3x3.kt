/*
 * Returns the fixed description of a column's text presentation and ignores its
 * GapDocStringBuilder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x2x3x3 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("Text presentation of values stored in a column.")
	}
}
