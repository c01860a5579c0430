/*
 * Describes one documented operation: its kind, title, permission and doc builders, optional path
 * segment, and query parameters.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GMethodInfo(
  val method: GHttpMethod,
  val customTitle: String?,
  val buildPermissions: GapDocStringBuilderBuilding?,
  val segmentName: String?,
  val segmentDescription: String?,
  val queryParameters: List<GMethodQueryParameter>,
  since: ReleasedBuild,
  buildDoc: GapDocStringBuilderBuilding?
) : GDoc(since, buildDoc) {

  /**
   * Starts empty and is filled after construction.
   */
  val sampleCommunications: MutableList<GSampleCommunication> = ArrayList()

  override fun toString() = method.toString()

}
