/*
 * Serves a project's time tracking settings as a single REST resource whose value is the project's
 * settings entity.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistent.Project
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.gaprest.YouTrackSingletonResource
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings

import kotlin.reflect.KClass

class TimeTrackingPluginResourceInvokeClosure(
  private val item: Project,
  resourceType: KClass<ProjectTimeTrackingSettings>
) : YouTrackSingletonResource<ProjectTimeTrackingSettings>(resourceType) {

  /**
   * The settings entity is cast to TransientEntity, so any other entity type throws a
   * ClassCastException.
   */
  override val value: TransientEntity get() {
    return item.xdEntity.getTimeTrackingSettings().entity as TransientEntity
  }
}
