/*
 * Persists a conflict report that belongs to a migration and owns its entity conflicts. It exposes
 * the top-level conflicts whose resolution is missing or not default, and reports resolution
 * progress as a percentage.
 */
package jetbrains.jetpass.hub2hub.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_N_opposite_single
import kotlinx.dnq.link.xdParent_opposite_single
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.entityType

class XdConflictReport(entity: Entity) : XdEntity(entity) {
  val migration by xdParent_opposite_single(XdHubMigration::report)

  /**
   * Deleting the report cascades to its conflicts, while deleting a conflict that is still linked
   * here is refused.
   */
  val conflicts by xdLink0_N_opposite_single(XdEntityConflict::report, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.FAIL)

  val nonDefaultConflicts: XdQuery<XdEntityConflict>
    get() = if (migration.canGetConflicts()) {
      // Filtering runs in memory over a loaded list, then the remaining entities are wrapped back
      // into a query.
      conflicts.toList()
        .filter { it.parent == null && it.resolution?.isDefault != true }
        .map { it.entity }
        .asQuery(XdEntityConflict::class.entityType)
    } else XdEntityConflict.emptyQuery()

  fun countProgress(): Int {
    val total = conflicts.size()
    val resolved = conflicts.query(XdEntityConflict::resolution ne null).size()
    // The percentage is truncated to an integer: 3 resolved of 8 gives 37. With no conflicts,
    // 0/0.0 is NaN, which toInt turns into 0.
    return (resolved / total.toDouble() * 100).toInt()
  }

  companion object : XdNaturalEntityType<XdConflictReport>("JPConflictReport", SpringStoreContainer) {
    fun new() = new {}
  }
}
