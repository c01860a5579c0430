/*
 * Declares read-only access to entity store queries: iterables over all issues and over users in
 * user bundles, integer ids for entity types and links, a hook that registers sticky objects
 * within a given transaction, and lookups from an entity id to related ids.
 */
package jetbrains.youtrack.core.service

import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.exodus.entitystore.iterate.EntityIterableBase

interface YouTrackQueryEngine {

  fun registerStickyObjects(txn: PersistentStoreTransaction)

  val allIssues: EntityIterableBase

  fun _issueType(): Int

  fun _issueCommentType(): Int

  fun _baseCommentType(): Int

  fun _issueAttachmentType(): Int

  fun _attachmentsLinkId(): Int

  fun _permittedGroupLinkId(): Int

  fun _groupType(): Int

  val allUsersInUserBundles: EntityIterableBase

  /**
   * Maps a key entity to at most one related id, returning null when there is none.
   */
  interface SingleValueGetter {
    fun getValue(key: EntityId): EntityId?
  }

  /**
   * Multi-valued counterpart that returns a non-null iterable, which may be empty, instead of
   * null.
   */
  interface MultiValueGetter {
    fun getValue(key: EntityId): Iterable<EntityId>
  }

}
