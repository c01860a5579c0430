/*
 * Builds the entity part of the API docs as XML topics. The table of contents recurses through the
 * entity type tree, and each entry id is the page name from getHref. Each page's topic id is that
 * same name without ".xml", so the two stay in step. Each page is written in one pass: the
 * description, an "Extends" link to the parent entity type, the subtypes the caller passes, then a
 * table with one row per property.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GEntityProperty
import jetbrains.youtrack.gaprest.doc.model.GEntityType
import jetbrains.youtrack.gaprest.doc.model.GEntityTypeTreeNode
import jetbrains.youtrack.gaprest.doc.model.GTypeReference
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.buildGapDoc
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.link
import jetbrains.youtrack.gaprest.doc.model.p
import jetbrains.youtrack.gaprest.doc.model.table
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tocElement
import jetbrains.youtrack.gaprest.doc.model.topic
import jetbrains.youtrack.gaprest.doc.model.tr

/**
 * Writes a page for each entity type: its description, its super- and subtypes and its attributes.
 */
interface GEntityGenerator : GDocGenerator {

  /**
   * The page of a type, the target of [link]: "Issue" gives "api-entity-Issue.xml".
   */
  fun getHref(type: GEntityType) = "api-entity-${type.typeName}.xml"

  /**
   * The tree's root gets no entry itself; each of its children becomes a top-level entry under
   * "Entities".
   */
  fun GapDocStringBuilder.generateEntityToc(entityTypeTree: GEntityTypeTreeNode) {
    tocElement(title = "Entities") {
      entityTypeTree.children.forEach { entityTocElement(it) }
    }
  }

  private fun GapDocStringBuilder.entityTocElement(node: GEntityTypeTreeNode) {
    // A node without a type returns before its children are visited, so its whole subtree is left
    // out.
    val type = node.wrapped ?: return
    // Typeless children are dropped first, so a type whose children all lack types is written as a
    // leaf and not as an empty group.
    val children = node.children.filter { it.wrapped != null }
    if (children.isEmpty()) {
      tocElement(id = getHref(type))
    } else {
      tocElement(id = getHref(type)) { children.forEach { entityTocElement(it) } }
    }
  }

  fun generateDoc(type: GEntityType, children: List<GEntityType>): String = buildGapDoc {
    +GBasicGenerator.COMMON_XML
    +GBasicGenerator.COMMON_DOCTYPE
    topic(getHref(type).removeSuffix(".xml"), type.typeName, GBasicGenerator.COMMON_TOPIC_ATTRIBUTES) {
      // A missing entity description is only logged as an error; the page is still written without
      // it.
      buildDocOr(this, type, true) { GMethodGenerator.logger.error { "MISSING ENTITY DOC: $type" } }
      (type.parentTypeRef?.type as? GEntityType)?.let { parent -> p { "Extends " + link(parent.typeName) + "." } }
      // The "Subtypes" paragraph is skipped when the caller passes no subtypes.
      if (children.isNotEmpty()) {
        p { "Subtypes: " + children.joinToString { link(it.typeName) } + "." }
      }
      chapter("attributes", "Attributes") {
        table("100%") {
          tr {
            td("20%") { "Property" }
            td("20%") { "Type" }
            td("60%") { "Description" }
          }
          // Rows follow the order of type.properties.
          type.properties.forEach { property -> attributeRow(property) }
        }
      }
    }
  }

  private fun GapDocStringBuilder.attributeRow(property: GEntityProperty) {
    tr {
      td { property.name }
      td { typeText(property.typeRef) }
      td {
        buildDocOrAddTodo(this, property)
        if (property.readOnly) +"Read-only."
        // The cell's text is appended inside this block, so the block ends with null and not with
        // a string like the other cells.
        null
      }
    }
  }

  /**
   * A type without a page (a primitive) is written as its name, an entity as a link; "Array of" marks many values.
   */
  private fun typeText(typeRef: GTypeReference): String {
    // A reference whose type is unresolved is shown as "?".
    val type = typeRef.type ?: return "?"
    val name = if (type is GEntityType) link(type.typeName) else type.typeName
    // For example, a multi-valued reference to entity Issue gives "Array of " followed by the link
    // to Issue's page.
    return if (typeRef.cardinality.multi) "Array of $name" else name
  }
}
