/*
 * Adapts a ResourceClient to RemoteNamedMutableDAO by supplying its hooks: fetching pages and
 * single items, creating, updating and deleting through the client, and converting between
 * Resource and ResourceJSON. The default partial requests the resource's id, key and aliases. Key
 * lookups are done locally over all loaded items rather than through a client query.
 */
package jetbrains.jetpass.dao.remote.api.security

import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ResourceClient
import jetbrains.jetpass.dao.api.security.ResourceDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteResourceDAO(var client: ResourceClient) :
        RemoteNamedMutableDAO<Resource, ResourceJSON, Partial.Resource>(
                Partial.resource(
                        Partial.Resource.ID,
                        Partial.Resource.KEY,
                        Partial.Resource.ALIASES()
                )
        ), ResourceDAO {

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Resource>) =
            client.getResourcePage(filter, partial) as Page<ResourceJSON>

    override fun fetchItem(id: String, partial: FieldPartial<Partial.Resource>) =
            client.getResource(id, partial)

    override fun createPartial(fieldName: String) =
            Partial.resource(Partial.Resource(fieldName))

    /**
     * Returns the client's created resource, with fields limited by the given partial.
     */
    override fun doCreate(json: ResourceJSON, partial: FieldPartial<Partial.Resource>) =
            client.createResource(json, partial)

    override fun doUpdate(id: String, change: ResourceJSON) {
        client.updateResource(id, change)
    }

    // The successor is not passed on; the client's default is used.
    override fun doDelete(id: String, successor: String?) {
        client.deleteResource(id)
    }

    /**
     * Loads every resource through getAllItems on each call and keeps those whose key is exactly
     * equal.
     */
    override fun getByKey(key: String): Sequence<Resource> = getAllItems().filter { it.key == key }
    /**
     * Picks the first key match whose service id equals serviceId, or null if none does; e.g. with
     * key matches in services A and B, passing B returns the second.
     */
    override fun getByKey(key: String, serviceId: String): Resource? = getByKey(key).asSequence().firstOrNull { it.service.id == serviceId }

    override fun toJSON(item: Resource): ResourceJSON = ResourceJSON.wrap(item)
    override fun newJSON(id: String): ResourceJSON = ResourceJSON().apply { setId(id) }
}
