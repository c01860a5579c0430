package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GDoc
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilderBuilding
import jetbrains.youtrack.gaprest.doc.model.p

/**
 * Writes the documentation blocks that the collected items carry.
 */
interface GDocGenerator : GBasicGenerator {

  /**
   * Writes the item's description (in a paragraph when asked), or runs [orElse] where it has none.
   */
  fun buildDocOr(b: GapDocStringBuilder, doc: GDoc, inParagraph: Boolean, orElse: (GapDocStringBuilder) -> Unit) {
    val build = doc.buildDoc ?: return orElse(b)
    if (inParagraph) {
      b.p(build.withEntityLinks())
    } else {
      with(b) { (build(this) as? String)?.let { +it.withProcessedEntityLinks() } }
    }
  }

  /**
   * A missing description leaves a TODO mark in its place.
   */
  fun buildDocOrAddTodo(b: GapDocStringBuilder, doc: GDoc) = buildDocOr(b, doc, false) { with(it) { +"TODO" } }

  fun buildPermissions(b: GapDocStringBuilder, build: GapDocStringBuilderBuilding?) {
    build?.let { b.p(it.withEntityLinks()) }
  }

  private fun GapDocStringBuilderBuilding.withEntityLinks(): GapDocStringBuilderBuilding = {
    val result = this@withEntityLinks(this)
    (result as? String)?.withProcessedEntityLinks() ?: result
  }
}
