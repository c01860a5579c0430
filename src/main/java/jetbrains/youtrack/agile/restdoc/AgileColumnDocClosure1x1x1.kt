/*
 * Supplies a fixed description string for column settings; the GapDocStringBuilder argument is
 * never read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x1x1 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("Agile board columns settings.")
	}
}
