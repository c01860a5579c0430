/*
 * Adapts a user-details REST client to a generic remote mutable DAO. The base class calls the
 * fetch, create, update and delete hooks, and each forwards to one UserDetailClient call, while
 * toJSON and newJSON turn items and ids into DTOs. Partials default to the ID field, and
 * createPartial builds one for a single field name. Item accessors are looked up by a DTO's
 * concrete class, and revoking first resolves the item to get its id.
 */
package jetbrains.jetpass.dao.remote.api.authority

import java.util.HashMap

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.UserDetailClient
import jetbrains.jetpass.dao.api.authority.UserDetailsDAO
import jetbrains.jetpass.dao.remote.api.RemoteItemAccessor
import jetbrains.jetpass.dao.remote.api.RemoteMutableDAO
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.asHubSequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteUserDetailsDAO(var client : UserDetailClient) : RemoteMutableDAO<UserDetails, DetailsJSON, Partial.Details>(Partial.details(Partial.Details.ID)), UserDetailsDAO {
    /**
     * Keyed by a DTO's exact runtime class, so a subclass with no entry of its own gets no
     * accessor.
     */
    val detailsRemoteItemAccessor : MutableMap<Class<out DetailsJSON>, RemoteItemAccessor<*, *>> = HashMap()

    override fun fetchPage(filter : BaseFilter<*>, partial : FieldPartial<Partial.Details>) : Page<DetailsJSON> {
        return client.getUserDetailPage(filter, partial)
    }

    override fun fetchItem(id : String, partial : FieldPartial<Partial.Details>) : DetailsJSON? {
        return client.getUserDetail(id, partial)
    }

    override fun createPartial(fieldName : String) : FieldPartial<Partial.Details> {
        return Partial.details(Partial.Details(fieldName))
    }

    override fun doCreate(json : DetailsJSON, partial : FieldPartial<Partial.Details>) : DetailsJSON {
        return client.createUserDetail(json, partial)
    }

    override fun doUpdate(id : String, change : DetailsJSON) {
        client.updateUserDetail(id, change)
    }

    /**
     * The successor argument is ignored; deletion goes by id alone.
     */
    override fun doDelete(id : String, successor : String?) {
        client.deleteUserDetail(id)
    }

    override fun toJSON(item : UserDetails) : DetailsJSON {
        return DetailsJSON.wrap(item)
    }

    override fun newJSON(id : String) : DetailsJSON {
        // Gives a DTO that carries only the id and no other fields.
        return DetailsJSON().apply {
            setId(id)
        }
    }

    @Deprecated("Use user.getDetails() instead")
    override fun getDetails(user : User) : Sequence<UserDetails> {
        // Resolves the user through the remote user DAO and exposes that user's details as a hub
        // sequence.
        return getRemoteAPI().userDAO.resolve(user).details.asHubSequence()
    }

    override fun getItemAccessor(dto : DetailsJSON) : RemoteItemAccessor<UserDetails, DetailsJSON>? {
        // The cast is unchecked, and an unregistered DTO class yields null.
        return detailsRemoteItemAccessor[dto.javaClass] as RemoteItemAccessor<UserDetails, DetailsJSON>?
    }

    override fun revoke(details : UserDetails) {
        // Resolving first means the id sent to revoke comes from the resolved item, not from the
        // argument.
        val detailsId = resolve(details).getId()
        try {
            client.revoke(detailsId)
        } catch (ex : WebApplicationException) {
            // A client failure is passed to wrapClientException with no extra context, and
            // whatever it returns is thrown.
            throw wrapClientException(ex, null)
        }

    }
}
