/*
 * Declares a marker interface that adds no members to implementers.
 */
package jetbrains.youtrack.api.textindex

interface HitsEntityIterable
