/*
 * Works out which project custom fields and field prototypes one subject may read or write, and
 * indexes the results by prototype, by project and by bundle id. Subclasses supply the projects
 * granted for each Permission and the group-membership test. calculateProjectCustomFields walks a
 * ProjectCustomFieldsSnapshot, skips fields whose visible group fails that test, and checks each
 * remaining field for write and for read on its own. The public getters expose the read and write
 * views of the resulting containers. Nothing in this class clears them, so each calculation adds
 * to what earlier calls stored.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.core.dataStructures.hash.HashMap
import jetbrains.exodus.core.dataStructures.hash.HashSet
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission

abstract class BasePermissionsData {
  /**
   * Maps a prototype to the project fields built from it, with a read set and a write set.
   */
  private val prototypeToProjectField = RwPermissionMapOfSets<XdCustomFieldPrototype, XdProjectCustomField>()
  /**
   * Maps a prototype, then a project, to the Operation granted for that field in that project,
   * kept separately for read and write.
   */
  private val projectToOperation = RwPermissionMapOfMaps<XdCustomFieldPrototype,
      XdProject, Operation>()
  /**
   * Keyed by bundle entity id; only fields that have a bundle id are added.
   */
  private val bundlePermittedCustomFields = RwPermissionMapOfSets<EntityId, XdProjectCustomField>()
  private val bundlePermittedCustomFieldPrototypes = RwPermissionMapOfSets<EntityId, XdCustomFieldPrototype>()

  /**
   * Holds the read-permitted fields whose bundle is listed in the snapshot's allUserBundleIds.
   */
  internal val readPermittedAllUsersProjectFields = HashSet<XdProjectCustomField>()
  private val permittedProjectCustomFields = RwPermissionSet<XdProjectCustomField>()
  private val permittedCustomFieldPrototypes = RwPermissionSet<XdCustomFieldPrototype>()

  val readPermittedCustomFieldPrototypes: Set<XdCustomFieldPrototype>
    get() = permittedCustomFieldPrototypes.readSet

  val writePermittedCustomFieldPrototypes: Set<XdCustomFieldPrototype>
    get() = permittedCustomFieldPrototypes.writeSet

  val readPermittedCustomFieldEntities: Set<XdProjectCustomField>
    get() = permittedProjectCustomFields.readSet

  val writePermittedCustomFieldEntities: Set<XdProjectCustomField>
    get() = permittedProjectCustomFields.writeSet

  fun getReadPermittedAllUsersProjectFields(): Set<XdProjectCustomField> = readPermittedAllUsersProjectFields

  fun getReadPermittedCustomFields(prototype: XdCustomFieldPrototype): Set<XdProjectCustomField> =
      prototypeToProjectField.getReadSet(prototype)

  fun getWritePermittedCustomFields(prototype: XdCustomFieldPrototype): Set<XdProjectCustomField> =
      prototypeToProjectField.getWriteSet(prototype)

  fun getProjectsToReadOperation(prototype: XdCustomFieldPrototype) =
      projectToOperation.getReadMap(prototype)

  fun getProjectsToWriteOperation(prototype: XdCustomFieldPrototype) =
      projectToOperation.getWriteMap(prototype)

  fun getBundleReadPermittedCustomFields(bundleId: EntityId) =
      bundlePermittedCustomFields.getReadSet(bundleId)

  fun getBundleWritePermittedCustomFields(bundleId: EntityId) =
      bundlePermittedCustomFields.getWriteSet(bundleId)

  fun getBundleReadPermittedCustomFieldPrototypes(bundle: EntityId) =
      bundlePermittedCustomFieldPrototypes.getReadSet(bundle)

  fun getBundleWritePermittedCustomFieldPrototypes(bundle: EntityId) =
      bundlePermittedCustomFieldPrototypes.getWriteSet(bundle)

  protected abstract fun getProjectsForPermission(permission: Permission): Set<XdProject>
  abstract fun isInGroup(group: XdUserGroup?, snapshot: ProjectCustomFieldsSnapshot): Boolean

  protected fun calculateProjectCustomFields(snapshot: ProjectCustomFieldsSnapshot) {
    val createIssueProjects = getProjectsForPermission(Permission.CREATE_ISSUE)
    // Caches for this call only, keyed by permission name, so getProjectsForPermission runs once
    // per permission: at most one private and one non-private entry in each map.
    val readPermissionsToProject = HashMap<String, Set<XdProject>>(2)
    val writePermissionsToProject = HashMap<String, Set<XdProject>>(2)
    for (pcf in snapshot.projectCustomFields) {
      val prototype: XdCustomFieldPrototype = pcf.prototype
      val project: XdProject = pcf.project
      // A field outside its visible group gives neither read nor write access, whatever the
      // project permissions grant.
      if (!isInGroup(pcf.visibleGroup, snapshot)) {
        continue
      }
      // Write access needs both the update permission that matches the field's privacy in that
      // project and membership in the field's updatable group.
      if (getWritePermittedProjects(writePermissionsToProject, pcf.isPrivate).contains(project) &&
          isInGroup(pcf.updatableGroup, snapshot)) {
        prototypeToProjectField.putWriteValue(prototype, pcf.projectCustomField)
        projectToOperation.putWriteValue(pcf.prototype, pcf.project,
            if (pcf.isPrivate) Operation.PRIVATE_UPDATE else Operation.UPDATE)
        if (pcf.bundleId != null) {
          bundlePermittedCustomFields.putWriteValue(pcf.bundleId, pcf.projectCustomField)
          bundlePermittedCustomFieldPrototypes.putWriteValue(pcf.bundleId, prototype)
        }
        permittedProjectCustomFields.addWrite(pcf.projectCustomField)
        permittedCustomFieldPrototypes.addWrite(prototype)
      }

      // Read is checked apart from write, so a writable field also lands in the read indexes only
      // if its project grants read or, for a non-private field, issue creation.
      if (getReadPermittedProjects(readPermissionsToProject, pcf.isPrivate, createIssueProjects)
              .contains(project)) {
        prototypeToProjectField.putReadValue(prototype, pcf.projectCustomField)
        projectToOperation.putReadValue(pcf.prototype, pcf.project,
            if (pcf.isPrivate) Operation.PRIVATE_READ else Operation.READ)
        if (pcf.bundleId != null) {
          val bundleId = pcf.bundleId
          bundlePermittedCustomFields.putReadValue(bundleId, pcf.projectCustomField)
          // Example: a readable field with bundle B, where B is in allUserBundleIds, goes into the
          // all-users set as well as the bundle index.
          if (snapshot.allUserBundleIds.contains(pcf.bundleId)) {
            readPermittedAllUsersProjectFields.add(pcf.projectCustomField)
          }
          bundlePermittedCustomFieldPrototypes.putReadValue(pcf.bundleId, prototype)
        }
        permittedProjectCustomFields.addRead(pcf.projectCustomField)
        permittedCustomFieldPrototypes.addRead(prototype)
        // Users who can create issues in the project may also update its non-private fields
        if (!pcf.isPrivate && createIssueProjects.contains(project) &&
            isInGroup(pcf.updatableGroup, snapshot)) {
          // Only the operation map gains UPDATE here; the write sets and bundle write indexes stay
          // unchanged.
          projectToOperation.putWriteValue(pcf.prototype, pcf.project,
              if (pcf.isPrivate) Operation.PRIVATE_UPDATE else Operation.UPDATE)
        }
      }
    }
  }

  /**
   * Uses PRIVATE_UPDATE_ISSUE for private fields and UPDATE_ISSUE otherwise, and stores the
   * project set in the given map on first use.
   */
  private fun getWritePermittedProjects(writePermissionsToProject: MutableMap<String, Set<XdProject>>,
                                        isPrivate: Boolean): Set<XdProject> {
    val permission = if (isPrivate) Permission.PRIVATE_UPDATE_ISSUE else Permission.UPDATE_ISSUE
    return writePermissionsToProject.getOrPut(permission.name) { getProjectsForPermission(permission) }
  }

  /**
   * For non-private fields the result is the union of READ_ISSUE projects and createIssueProjects,
   * e.g. READ_ISSUE in {A} and CREATE_ISSUE in {B} gives {A, B}. Private fields use the
   * PRIVATE_READ_ISSUE projects alone.
   */
  private fun getReadPermittedProjects(readPermissionsToProject: MutableMap<String, Set<XdProject>>,
                                       isPrivate: Boolean,
                                       createIssueProjects: Set<XdProject>): Set<XdProject> {
    val permission = if (isPrivate) Permission.PRIVATE_READ_ISSUE else Permission.READ_ISSUE
    return readPermissionsToProject.getOrPut(permission.name) {
      val readPermittedProjects = getProjectsForPermission(permission)
      // Non-private fields are also readable in projects where issues can be created
      if (!isPrivate && createIssueProjects != null) {
        // Copies into a new set, so the set returned by getProjectsForPermission is not modified.
        val set = HashSet(readPermittedProjects)
        set.addAll(createIssueProjects)
        set
      } else readPermittedProjects
    }
  }
}
