/*
 * Returns the fixed description of the resolved flag, including its rule that only newly created
 * values can be updated; the builder argument is never read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x2x5x2 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("true if a column represents resolved state of an issue. Can be updated only for newly created value.")
	}
}
