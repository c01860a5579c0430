/*
 * Migration that moves each project role's to-one link from the "space" association name to
 * "project": roles with a non-null space link are selected, the target is copied to "project",
 * then the old "space" links are deleted through the entity store injected from Spring.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.filter

class RenameJPProjectRoleProjectLink : MigrationImpl() {
  val transientEntityStore: TransientEntityStore by SpringUtils.bean()

  override fun apply() {
    doUnit("Renamed links of %d projectRoles(s)",
        { XdProjectRole.all().filter { getSpace(it) ne null } },
        { projectRole ->
          DirectedAssociationSemantics.setToOne(projectRole.entity, "project", getSpace(projectRole))
          // Must come after setToOne, because getSpace reads the old link.
          transientEntityStore.deleteLinksRefactoring(projectRole.entity, "space")
        })
  }

  fun getSpace(projectRole: XdProjectRole): Entity? {
    return AssociationSemantics.getToOne(projectRole.entity, "space")
  }
}
