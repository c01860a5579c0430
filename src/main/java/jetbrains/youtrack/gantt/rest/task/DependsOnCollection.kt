/*
 * Presents a Gantt member's dependencies as a mutable collection backed by issue links. Reads come
 * from the explicit dependsOn list given at construction or, when that is null, from issues linked
 * to the member's issue through the gantt's dependency link, mapped back to members of the same
 * gantt. Adding and removing create or delete links whose direction follows dependencyLinkOutward,
 * after assertCanLink checks. Iteration is read-only.
 */
package jetbrains.youtrack.gantt.rest.task

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gantt.persistent.ganttMembers
import jetbrains.youtrack.gaprest.db.DatabaseEntities
import jetbrains.youtrack.gaprest.db.XodusDatabase

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class DependsOnCollection(private val member: GanttMember, 
                          private val dependsOn: Iterable<GanttMember>?) : DatabaseEntities<GanttMember> {
  /**
   * Null means dependencies are loaded from links on every read.
   */
  private val dependsOnEntities = dependsOn?.map { it.entity }

  override val entityType: Class<out GanttMember> get() = GanttMember::class.java

  /**
   * Uses the same source as iterator but returns raw entities; a missing link or no linked issues
   * gives an empty list.
   */
  override val iterable: Iterable<Entity> get() {
    dependsOnEntities?.let { return it }
    
    val gantt = member.xdEntity.gantt
    return getDependsOn(gantt)?.map { it.entity } ?: emptyList<Entity>()
  }

  override val queryEngine: QueryEngine get() = LegacyStoreContainer.store.queryEngine

  override fun iterator(): MutableIterator<GanttMember> {

    /* 
      Use {dependsOn} if it is already set, otherwise load dependencies from the gantt
     */
    val iterable = dependsOn ?: getDependsOn(member.xdEntity.gantt)?.map { XodusDatabase.wrap(GanttMember::class.java, it.entity) } ?: emptyList<GanttMember>()
    
    return DependsOnCollectionIterator(iterable)
  }

  /**
   * Returns null when the gantt has no dependency link or there are no linked issues; linked
   * issues without a member in this gantt are dropped by mapNotNull.
   */
  private fun getDependsOn(gantt: XdGantt): List<XdGanttMember>? {
    val link = gantt.dependencyLink ?: return null
    val linkedIssues = link.getLinkedIssues(member.xdEntity.issue, gantt.dependencyLinkOutward) ?: return null
    return linkedIssues.asIterable()?.mapNotNull { it.ganttMembers.firstOrNull(XdGanttMember::gantt eq gantt) } ?: return null
  }

  override fun add(element: GanttMember): Boolean {
    assertCanLink(member.xdEntity)
    val gantt = member.xdEntity.gantt
    val newDependsOn = element.xdEntity
    if (gantt != newDependsOn.gantt) throw LogicException("Can't add element from another gantt")
    val dep = gantt.dependencyLink ?: throw LogicException("Can't add dependency, link not specified")
    val issue = member.xdEntity.issue
    assertCanLink(element.xdEntity)
    // Outward links go from this member's issue to the dependency; otherwise the direction is
    // reversed, and unlink mirrors the same choice.
    if (gantt.dependencyLinkOutward) {
      dep.link(issue, newDependsOn.issue)
    } else {
      dep.link(newDependsOn.issue, issue)
    }
    return true
  }

  override fun clear() {
    assertCanLink(member.xdEntity)

    val deps = dependsOn
    // If dependsOn is set, unlink from it only
    if (deps != null) {
      deps.forEach { 
        unlink(it.xdEntity.issue)
      }

      return
    }

    // Without an explicit list, dependencies are loaded from links and each is checked with
    // assertCanLink before unlinking; nothing happens if the gantt has no link.
    val gantt = member.xdEntity.gantt
    val dependsOn = getDependsOn(gantt) ?: return
    for (value in dependsOn) {
      assertCanLink(value)
      unlink(value.issue)
    }
  }

  /**
   * Unlinks in the same direction that add links; members of another gantt are rejected, and true
   * is returned whether or not a link was removed.
   */
  override fun remove(element: GanttMember): Boolean {
    assertCanLink(member.xdEntity)
    assertCanLink(element.xdEntity)
    val gantt = member.xdEntity.gantt
    val newDependsOn = element.xdEntity
    if (gantt != newDependsOn.gantt) throw LogicException("Can't add element from another gantt")
    
    unlink(element.xdEntity.issue)
    
    return true
  }

  private fun unlink(toUnlink: XdIssue) {
    val gantt = member.xdEntity.gantt
    // Throws when the gantt has no dependency link configured.
    val dep = gantt.dependencyLink ?: throw LogicException("Can't add dependency, link not specified")
    val issue = member.xdEntity.issue
    if (gantt.dependencyLinkOutward) {
      dep.unlink(issue, toUnlink)
    } else {
      dep.unlink(toUnlink, issue)
    }
  }
  
  /**
   * Wraps the source iterator; remove is unsupported, so changes must go through add, remove or
   * clear.
   */
  class DependsOnCollectionIterator(source: Iterable<GanttMember>) : MutableIterator<GanttMember> {
    private val it = source.iterator()

    override fun hasNext(): Boolean = it.hasNext()
    override fun next(): GanttMember = it.next()
    override fun remove() = throw UnsupportedOperationException()

  }
}
