/*
 * Adapts a ProjectRoleClient to the generic RemoteDAO base class by supplying its hooks: fetching
 * a page or a single item, building field partials and converting between ProjectRole and
 * ProjectRoleJSON. The default partial passed to the base constructor asks only for the project
 * role's id and the ids of its linked role and project. Listeners are held in a plain list exposed
 * for the observable contract.
 */
package jetbrains.jetpass.dao.remote.api.security

import java.util.ArrayList

import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ProjectRoleClient
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.security.ProjectRoleDAO
import jetbrains.jetpass.dao.remote.api.ObservableDAO
import jetbrains.jetpass.dao.remote.api.RemoteDAO
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteProjectRoleDAO(var client: ProjectRoleClient) :
        RemoteDAO<ProjectRole, ProjectRoleJSON, Partial.ProjectRole>(
                Partial.projectRole(
                        Partial.ProjectRole.ID,
                        Partial.ProjectRole.ROLE(Partial.Role.ID),
                        Partial.ProjectRole.PROJECT(Partial.Project.ID)
                )
        ), ProjectRoleDAO, ObservableDAO<ProjectRole> {

    /**
     * The client's page result is cast to the JSON page type the base class expects.
     */
    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.ProjectRole>) =
            client.getProjectRolePage(filter, partial) as Page<ProjectRoleJSON>

    override fun fetchItem(id: String, partial: FieldPartial<Partial.ProjectRole>) =
            client.getProjectRole(id, partial)

    override fun createPartial(fieldName: String) =
            Partial.projectRole(Partial.ProjectRole(fieldName))

    override fun toJSON(item: ProjectRole) =
            ProjectRoleJSON.wrap(item)

    /**
     * Builds a bare JSON object that carries only the given id.
     */
    override fun newJSON(id: String) =
            ProjectRoleJSON().apply { setId(id) }

    override fun addListener(listener: Listener<ProjectRole>) {
        // ArrayList allows duplicates, so adding the same listener twice registers it twice.
        listeners.add(listener)
    }

    override fun removeListener(listener: Listener<ProjectRole>) {
        // Removes only the first matching registration.
        listeners.remove(listener)
    }

    /**
     * Starts with zero capacity, so nothing is allocated until a listener is added.
     */
    override val listeners = ArrayList<Listener<ProjectRole>>(0)
}
