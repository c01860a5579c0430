/*
 * Lists released builds, each carrying a description text.
 */
package jetbrains.youtrack.gaprest.doc.model

enum class ReleasedBuild(val desc: String) {
  ANCIENT_TIMES("")
}
