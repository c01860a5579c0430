/*
 * Serves as the base REST entity for a VCS change processor, backed by an XdVcsChangeProcessor and
 * linked to a project, related projects and user groups. updateFrom runs updateBasicFrom first,
 * then may add this processor to the incoming server's processor collection. updateBasicFrom
 * asserts update access on the project before it applies the remaining fields, so that check
 * guards every later change. Related-project edits are checked against the caller's readable and
 * updatable project sets. Subclasses supply the server and can start a run through updateProgress.
 */
package jetbrains.youtrack.integration.gap

import javax.ws.rs.ForbiddenException
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.gaprest.exception.requireNotNull
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.vcsChangesProcessors
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.intersect

abstract class ChangesProcessor : DatabaseEntity() {
  override val xdEntity: XdVcsChangeProcessor by entityDelegate()
  abstract val server: VcsServer<*>?
  var project: Project? by directed(Project::class.java)
  var relatedProjects: Collection<Project> by directed_many(Project::class.java)
  /**
   * If fewer projects are readable than are related, one must be hidden: 2 readable against 3
   * related gives true without scanning, otherwise each related project is looked up in the
   * readable set.
   */
  open val hasInvisibleRelatedProjects: Boolean by readOnlyDelegate {
    val visibleProjects = allVisibleProjects()
    visibleProjects.size < relatedProjects.size || relatedProjects.asSequence().any { !visibleProjects.contains(it.xdEntity) }
  }
  var enabled: Boolean by boolean()
  open val progress get() = ChangesProcessorProgress(this)
  /**
   * This field and addComments pass securityFilter only when the processor has a project that the
   * caller can update.
   */
  var visibleForGroups: Collection<UserGroup> by directed_many(UserGroup::class.java).resource(childLinkGroup).filter(securityFilter)
  var addComments: Boolean by boolean().filter(securityFilter)

  companion object {
    // A processor with no project always fails the filter.
    val securityFilter: (ChangesProcessor, Any?) -> Boolean = { cp: ChangesProcessor, _: Any? -> cp.project?.canUpdate() ?: false }

    // The intersection keeps only processors that are both in the given query and attached to the
    // project.
    fun filterByProject(processors: XdQuery<out XdVcsChangeProcessor>, project: Project): Sequence<ChangesProcessor> =
      project.xdEntity.vcsChangesProcessors.intersect(processors).asSequence().map(ChangesProcessorCompanionFilterByProjectClosure)
  }

  /**
   * When the incoming entity provides the checked field, its server must be non-null or the `!!`
   * throws.
   */
  override fun updateFrom(that: Entity) {
    updateBasicFrom(that)
    if (that.provides(ChangesProcessorUpdateFromClosure)) {
      ((that as ChangesProcessor).server!!
        .find()
        .changesProcessors as MutableCollection<ChangesProcessor>)
        .add(this)
    }
  }

  protected fun updateBasicFrom(that: Entity) {
    applyLink(that, ChangesProcessorUpdateBasicFromClosure)
    this.requireNotNull(ChangesProcessorUpdateBasicFromClosure2)
    val currentProject = project!!
    currentProject.assertUpdateAccess()
    updateRelatedProjects(that)
    apply(that, ChangesProcessorUpdateBasicFromClosure3)
    apply(that, ChangesProcessorUpdateBasicFromClosure4)
    apply(that, ChangesProcessor::visibleForGroups) {
      it
        .visibleForGroups
        .map { group -> UserGroup.updateNotNull(group) }
        .toMutableList()
    }
  }

  protected fun updateRelatedProjects(that: Entity) {
    applyCollection(that, ChangesProcessorUpdateRelatedProjectsClosure) {
      // Each incoming project is resolved through findSecured before any comparison.
      val incoming = it.relatedProjects.map { project -> project.findSecured() }
      val current = relatedProjects.toList()
      val visibleProjects = allVisibleProjects()
      val updatableProjects = allUpdatableProjects()

      // Current {A,B} with incoming {A} removes B, which is forbidden if the caller can read B but
      // not update it; removing an unreadable project passes this check.
      val removedProjectsWithoutPermissions = current - incoming

      removedProjectsWithoutPermissions.forEach {
        if (visibleProjects.contains(it.xdEntity) && !updatableProjects.contains(it.xdEntity))
          throw ForbiddenException("No permissions to remove ${it.shortName}")
      }

      // Adding needs update permission, even for a project the caller can already read.
      val addedProjectsWithoutPermissions = incoming - current
      addedProjectsWithoutPermissions.forEach {
        if (!updatableProjects.contains(it.xdEntity))
          throw ForbiddenException("No permission to add ${it.shortName}")
      }

      // related projects the user can't see are kept as they are
      val projectsInvisibleForUser = current - visibleProjects.map { XodusDatabase.wrap(Project::class.java, it.entity) }

      // Current {A,H} with H unreadable and incoming {C} gives {C,H}, so hidden links survive the
      // edit.
      incoming + projectsInvisibleForUser
    }
  }

  /**
   * Launch happens only when the incoming processor reports a running progress; assertIdle on this
   * processor's own progress runs first, and the server must be non-null.
   */
  protected fun updateProgress(that: Entity, launch: XdVcsServer.(XdVcsChangeProcessor) -> Unit) {
    if (that is ChangesProcessor
      && that.provides(ChangesProcessorUpdateProgressClosure)
      && that.progress.provides(ChangesProcessorUpdateProgressClosure2)
      && that.progress.running
    ) {
      progress.assertIdle()
      launch(server!!.xdEntity, xdEntity)
    }
  }

  private fun allVisibleProjects() = security.getProjects(xdLoggedInUser, Permission.READ_PROJECT_BASIC, true).toSet()

  private fun allUpdatableProjects() = security.getProjects(xdLoggedInUser, Permission.UPDATE_PROJECT, true).toSet()

  /**
   * With no project the check reduces to whether the logged-in user can see changes on this
   * processor.
   */
  override fun canAccess() = (project == null || project?.canAccess() == true) && (xdEntity.canSeeChanges(xdLoggedInUser) || project?.canUpdate() == true)
}
