/*
 * Repairs the two-way links between services and their permissions, resources and default roles.
 * Each pass hands a lazy query and a per-entity action to a doUnit helper, along with a %d message
 * template for a count. The first three passes pick entities missing from their own service's
 * collection and add them there. The loop then walks every service and, per collection, selects
 * members whose service field names a different service.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

class FixReferencesOfServices : MigrationImpl() {

    /**
     * The queries are passed as lambdas, so each selection is built only when the helper invokes
     * it, after earlier passes have run.
     */
    override fun apply() {
        // entities whose service does not list them
        RefactoringUtil.doUnit(
            { XdPermission.all().asSequence().filter { !it.service.permissions.contains(it) }.asIterable() },
            { it.service.permissions.add(it) },
            "Fixed %d orphan permissions"
        )
        // Membership is tested through the resource's own service reference: a resource pointing
        // to service A but missing from A.resources is added to it.
        RefactoringUtil.doUnit(
            { XdResource.all().asSequence().filter { !it.service.resources.contains(it) }.asIterable() },
            { it.service.resources.add(it) },
            "Fixed %d orphan resources"
        )
        // Default roles follow the same pattern and close the orphan passes.
        RefactoringUtil.doUnit(
            { XdDefaultRole.all().asSequence().filter { !it.service.defaultRoles.contains(it) }.asIterable() },
            { it.service.defaultRoles.add(it) },
            "Fixed %d orphan default roles"
        )
        // entities listed by a service but pointing to another one
        XdService.all().toList().forEach { service ->
            doUnit(
                "Fixed %d prodigal sons among permissions",
                { service.permissions.exclude(XdPermission.query(XdPermission::service eq service)) },
                { prodigalSon -> service.permissions.add(prodigalSon) }
            )
            // exclude removes the resources whose service equals this one, leaving only listed
            // resources that point elsewhere.
            doUnit(
                "Fixed %d prodigal sons among resources",
                { service.resources.exclude(XdResource.query(XdResource::service eq service)) },
                { prodigalSon -> service.resources.add(prodigalSon) }
            )
            // This runs once per service inside the loop, so each service's default roles are
            // checked against that service alone.
            doUnit(
                "Fixed %d prodigal sons among default roles",
                { service.defaultRoles.exclude(XdDefaultRole.query(XdDefaultRole::service eq service)) },
                { prodigalSon -> service.defaultRoles.add(prodigalSon) }
            )
        }
    }
}
