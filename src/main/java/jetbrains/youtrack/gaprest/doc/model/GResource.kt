/*
 * A documented REST resource that is also a resource tree node: resource returns itself, and its
 * children are its entity type's subresources.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GResource(
  val resourceType: String,
  val isCollection: Boolean,
  val entityType: GEntityType,
  val methods: List<GMethodInfo>,
  val path: GPath,
  val customTitle: String? = null,
  since: ReleasedBuild,
  buildDoc: GapDocStringBuilderBuilding? = null
) : GDoc(since, buildDoc), GResourceNode {

  override val resource: GResource? get() = this

  override val subresources: List<GResourceNode> get() = entityType.subresources as List<GResourceNode>
}
