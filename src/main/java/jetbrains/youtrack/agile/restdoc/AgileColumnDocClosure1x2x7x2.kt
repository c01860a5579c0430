/*
 * Returns the fixed description of a column's left-to-right order on the board, without reading
 * the passed GapDocStringBuilder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x2x7x2 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("Order of this column on board, counting from left to right.")
	}
}
