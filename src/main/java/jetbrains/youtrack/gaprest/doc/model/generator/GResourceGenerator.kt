package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GResourceTreeNode
import jetbrains.youtrack.gaprest.doc.model.GSubResource
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.buildGapDoc
import jetbrains.youtrack.gaprest.doc.model.link
import jetbrains.youtrack.gaprest.doc.model.p
import jetbrains.youtrack.gaprest.doc.model.tocElement
import jetbrains.youtrack.gaprest.doc.model.topic

/**
 * Generator that writes documentation of the collected REST resources: a page of each resource with its
 * collection methods, and a page of the operations on one element of a collection.
 */
interface GResourceGenerator : GMethodGenerator {

  /**
   * Methods on one element of a collection (all but listing and adding).
   */
  private fun GMethodInfo.isEntityMethod() = method != GHttpMethod.GET_ALL && method != GHttpMethod.CREATE

  fun getHasEntityMethods(resource: GResource) = resource.isCollection && resource.methods.any { it.isEntityMethod() }

  /**
   * A top resource's element is "{id}", a subresource's the type's name: "issues/{id}", "comments/{issueCommentId}".
   */
  private fun getIdPlaceholder(resource: GResource) =
    if (resource is GSubResource) "{${resource.entityType.typeName.replaceFirstChar { it.lowercase() }}Id}" else "{id}"

  fun getRelativePathWithId(resource: GResource) =
    if (resource.isCollection) "${resource.path}/${getIdPlaceholder(resource)}" else resource.path.toString()

  private fun toPageId(prefix: String, resource: GResource, parentResourcePath: String) =
    prefix + "$parentResourcePath/${resource.path}".replace(Regex("[{}]"), "").replace('/', '-')

  fun toResourceId(resource: GResource, parentResourcePath: String) = toPageId("resource", resource, parentResourcePath)

  fun toOperationsId(resource: GResource, parentResourcePath: String) = toPageId("operations", resource, parentResourcePath)

  fun GapDocStringBuilder.generateResourceToc(resourceTree: GResourceTreeNode) {
    tocElement(title = "Resources") {
      resourceTree.children.forEach { resourceTocElement(it, GBasicGenerator.API_PREFIX) }
    }
  }

  private fun GapDocStringBuilder.resourceTocElement(node: GResourceTreeNode, parentResourcePath: String) {
    val resource = node.resource ?: return
    val path = parentResourcePath + "/" + getRelativePathWithId(resource)
    val id = toResourceId(resource, parentResourcePath) + ".xml"
    if (!getHasEntityMethods(resource) && node.children.isEmpty()) return tocElement(id = id)
    tocElement(id = id) {
      if (getHasEntityMethods(resource)) tocElement(id = toOperationsId(resource, parentResourcePath) + ".xml")
      node.children.forEach { resourceTocElement(it, path) }
    }
  }

  /**
   * The resource page lists a collection's own methods (or all methods of a single resource); the operations page
   * the methods on one element. A resource seen again for the same entity type ([unique] false) refers to its type.
   */
  fun generateDoc(resource: GResource, parentResourcePath: String, asOperationsContainer: Boolean, unique: Boolean): String {
    val id = if (asOperationsContainer) toOperationsId(resource, parentResourcePath) else toResourceId(resource, parentResourcePath)
    val basePath = "$parentResourcePath/${resource.path}"
    val absolutePath = if (asOperationsContainer) "$parentResourcePath/${getRelativePathWithId(resource)}" else basePath
    val idPlaceholder = if (asOperationsContainer) getIdPlaceholder(resource) else null
    val methods = resource.methods.filter { !resource.isCollection || it.isEntityMethod() == asOperationsContainer }
    val title = resource.customTitle ?: (if (asOperationsContainer) "Operations with Specific " else "") + absolutePath
    return buildGapDoc {
      +GBasicGenerator.COMMON_XML
      +GBasicGenerator.COMMON_DOCTYPE
      topic(id, title, GBasicGenerator.COMMON_TOPIC_ATTRIBUTES) {
        if (!asOperationsContainer) buildDocOr(this, resource, true) {}
        p { "Entity: " + link(resource.entityType.typeName) + (if (unique) "" else " (its subresources are listed at its first resource)") }
        methods.forEach { chapterOfMethod(it, resource, absolutePath, idPlaceholder, "$id.xml") }
      }
    }
  }
}
