/*
 * Returns the fixed description of a single board column's settings; the builder argument is never
 * read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x2x1 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("Represents settings for a single board column")
	}
}
