/*
 * Documents one query parameter by name and value type, plus GDoc metadata.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GMethodQueryParameter(
  val name: String,
  val type: GQueryParamType,
  since: ReleasedBuild,
  buildDoc: GapDocStringBuilderBuilding?
) : GDoc(since, buildDoc)
