/*
 * Exposes time-tracking settings over REST as an entity backed by a persisted
 * XdTimeTrackingSettings. It carries an on/off flag, an optional owning project, two optional
 * project custom fields for estimate and spent time, and a collection of work item types.
 * updateFrom copies an incoming entity onto this one, and the type collection is readable only by
 * users passing securityFilter.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.customfields.rest.wrapProjectField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.ProjectPlugin
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntitiesManyToMany
import jetbrains.youtrack.gaprest.db.helpers.DirectedWrapper
import jetbrains.youtrack.gaprest.db.helpers.bidir_collection
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import kotlinx.dnq.query.toList

import kotlin.reflect.KProperty

@RestPublic
open class ProjectTimeTrackingSettings : DatabaseEntity(), ProjectPlugin {
  override val xdEntity: XdTimeTrackingSettings by entityDelegate()

  val project: Project? by directed(Project::class.java)
  var enabled: Boolean by boolean()

  /**
   * Many-to-many link whose opposite end on WorkItemType is "usages"; only the read side is
   * overridden, and every access goes through securityFilter.
   */
  var workItemTypes: Collection<WorkItemType> by bidir_collection(WorkItemType::class.java, "usages") { source, name, oppositeName, type ->
    object : LinkDatabaseEntitiesManyToMany<ProjectTimeTrackingSettings, WorkItemType>(source, name, oppositeName, type) {
      // Reads the persisted types and orders them by ordinal, so stored ordinals 2, 0, 1 are
      // returned as 0, 1, 2.
      override val iterable: Iterable<jetbrains.exodus.entitystore.Entity>
        get() = this@ProjectTimeTrackingSettings.xdEntity.workItemTypes.toList().sortedBy { it.ordinal }.map { it.entity }
    }
  }.filter(securityFilter)

  /**
   * The raw link is wrapped with wrapProjectField on each read; an unset link returns null instead
   * of a wrapper.
   */
  var estimate: ProjectCustomField? by nullableDelegate {
    object : DirectedWrapper<ProjectTimeTrackingSettings, ProjectCustomField>(ProjectCustomField::class.java, LinkMetaData(null, ChildLinkResourceFactory())) {
      override fun getValue(thisRef: ProjectTimeTrackingSettings, property: KProperty<*>): ProjectCustomField? {
        return getRawValue(property, thisRef)?.let { wrapProjectField(it) }
      }
    }
  }
  /**
   * Read the same way as estimate: wrapped on each read, and null when unset.
   */
  var timeSpent: ProjectCustomField? by nullableDelegate {
    object : DirectedWrapper<ProjectTimeTrackingSettings, ProjectCustomField>(ProjectCustomField::class.java, LinkMetaData(null, ChildLinkResourceFactory())) {
      override fun getValue(thisRef: ProjectTimeTrackingSettings, property: KProperty<*>): ProjectCustomField? {
        return getRawValue(property, thisRef)?.let { wrapProjectField(it) }
      }
    }
  }

  /**
   * Copies the incoming entity in a fixed order: plain properties, then two single links, then one
   * collection.
   */
  override fun updateFrom(that: jetbrains.gap.resource.Entity) {
    this.apply(that, ProjectTimeTrackingSettingsUpdateFromClosure)
    this.applyLink(that, ProjectTimeTrackingSettingsUpdateFromClosure2)
    this.applyLink(that, ProjectTimeTrackingSettingsUpdateFromClosure3)
    this.applyCollection(that, ProjectTimeTrackingSettingsUpdateFromClosure4, ProjectTimeTrackingSettingsUpdateFromClosure5)
  }

  override fun canAccess() = true  // everyone can read, access is determined by workItemTypes

  /**
   * Editing follows the owning project's update rights.
   */
  override fun canUpdate(): Boolean {
    return project?.canUpdate() ?: true // true if global settings
  }

  companion object {
    /**
     * Both arguments are ignored, so the result depends only on the current user. No logged-in
     * user gives false; a user with any one of the three work-item permissions gives true.
     */
    val securityFilter: (ProjectTimeTrackingSettings, Any?) -> Boolean = { _: ProjectTimeTrackingSettings, _: Any? ->
      val user = xdLoggedInUserOrNull
      user != null && listOf(Permission.READ_WORK_ITEM, Permission.UPDATE_WORK_ITEM, Permission.CREATE_WORK_ITEM).any { user.hasPermission(it) }
    }
  }
}
