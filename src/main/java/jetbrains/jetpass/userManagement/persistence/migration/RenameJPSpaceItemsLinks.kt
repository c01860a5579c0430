/*
 * Moves the to-many links that point at space items into "resources" links and then deletes the
 * old links. It does this for services (old link "spaceItems") and for raw "JPSpace" entities (old
 * link "items"). Each of the two RefactoringUtil.doUnit calls gets three arguments: a supplier of
 * the entities that still hold old links, a step to run on each of them, and a message with a %d
 * placeholder for the count. Services go through the typed XdService API. Spaces are handled as
 * plain entities through DirectedAssociationSemantics.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

class RenameJPSpaceItemsLinks : MigrationImpl() {

    val transientEntityStore: TransientEntityStore by bean()

    override fun apply() {
        RefactoringUtil.doUnit(
            {
                // Only services with at least one old link are selected. Once the old links are
                // deleted, a later run finds nothing to do.
                XdService.all()
                    .asSequence()
                    .filter { it.spaceItems.any() }
                    .asIterable()
            },
            { service: XdService ->
                service.resources.clear()
                // Resources are cleared first, so afterwards they hold exactly the old targets,
                // wrapped as XdResource.
                service.resources.addAll(service.spaceItems.asQuery(XdResource))

                // The old link is deleted only after the copy, because deleting first would lose
                // the targets.
                transientEntityStore.deleteLinksRefactoring(service.entity, serviceSpaceItemFieldName)
            },
            "Renamed links of %d service(s)"
        )

        RefactoringUtil.doUnit(
            {
                // Spaces with no "items" links are skipped.
                allSpaces()
                    .filter { it.spaceItems.any() }
            },
            { space: Entity ->
                space.spaceItems.forEach {
                    // Existing "resources" links on the space are not cleared; each old target is
                    // added to them.
                    DirectedAssociationSemantics.createToMany(space, "resources", it)
                }
                transientEntityStore.deleteLinksRefactoring(space, "items")
            },
            "Renamed links of %d space(s)"
        )
    }

    /**
     * The getter and the deletion call both use this name, so the link that is read and the link
     * that is deleted stay the same.
     */
    private val serviceSpaceItemFieldName = "spaceItems"


    val XdService.spaceItems: Iterable<Entity>
        get() = AssociationSemantics.getToMany(entity, serviceSpaceItemFieldName)


    val Entity.spaceItems: Iterable<Entity>
        get() = AssociationSemantics.getToMany(this, "items")


    fun allSpaces(): Iterable<Entity> {
        // Spaces are fetched by the raw type name "JPSpace" from the store's query engine.
        return SpringStoreContainer.store.queryEngine.queryGetAll("JPSpace")
    }
}
