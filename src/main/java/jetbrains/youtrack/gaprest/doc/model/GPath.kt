/*
 * A resource path; toString appends "/segmentName" when present, e.g. "a/b".
 */
package jetbrains.youtrack.gaprest.doc.model

open class GPath(val base: String, val segmentName: String? = null, val segmentDescription: String? = null) {
  override fun toString() = base + (segmentName?.let { "/$it" } ?: "")
}
