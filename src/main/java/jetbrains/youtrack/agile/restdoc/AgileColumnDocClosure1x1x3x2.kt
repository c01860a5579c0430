/*
 * Returns the fixed description of the custom field whose values define columns, without reading
 * the passed builder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x1x3x2 : (GapDocStringBuilder) -> Any
{
	override operator fun invoke(doc: GapDocStringBuilder): Any
	{
		return ("Custom field, which values are used for columns.")
	}
}
