/*
 * Holds a path and an optional branch, which defaults to null.
 */
package jetbrains.youtrack.integration.vcs.impl.gap

open class PathAndBranch(val path: String, val branch: String? = null)
