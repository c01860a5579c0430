/*
 * Returns the fixed WIP limit description text; the GapDocStringBuilder argument is never read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x2x11x2 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("WIP limit for this column.")
	}
}
