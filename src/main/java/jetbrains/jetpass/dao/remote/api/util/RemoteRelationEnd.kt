/*
 * Wraps one side of a parent-child link held by a remote DAO, and runs link updates between two
 * such ends. addChild and removeChild both get ids through checkExists and call the caller's
 * update lambda with the parent id. They turn a WebApplicationException into the DAO's wrapped
 * exception and then call syncNow. addChild also resolves the returned child.
 */
package jetbrains.jetpass.dao.remote.api.util

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.remote.api.RemoteDAO

abstract class RemoteRelationEnd<I : IdItem, J : I, F : BaseField>(
        val dao: RemoteDAO<I, J, F>) {

    /**
     * Returns the id of the item this end stands for. The child operations pass this result to
     * update as the parent or child id.
     */
    abstract fun checkExists(): String

    abstract fun toJSON(): J

    inline fun <Child : IdItem, ChildJSON : Child, ChildField : BaseField> addChild(
            childEnd: RemoteRelationEnd<Child, ChildJSON, ChildField>,
            checkChildExistence: Boolean,
            update: (String, ChildJSON, FieldPartial<ChildField>) -> ChildJSON): Child {
        val parentId = checkExists()
        // The parent's existence is always checked, but the child's only on request; the id the
        // child's check returns is not kept here.
        if (checkChildExistence) {
            childEnd.checkExists()
        }
        val childJSON = childEnd.toJSON()
        // Builds a partial for the single field "id" of the child's DAO and passes it to update
        // along with the child JSON.
        val childIdPartial = childEnd.dao.createPartial("id")
        val resultJSON = try {
            update(parentId, childJSON, childIdPartial)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        // Reached only when update returned without an exception. The returned JSON's id is then
        // resolved through the child end, so that end's resolve decides the result.
        dao.remoteAPI.syncNow()
        val id = resultJSON.id
        return childEnd.resolve(id)
    }

    @Throws(DataAccessException::class)
    internal inline fun <Child : IdItem, ChildJSON : Child, ChildField : BaseField> removeChild(
            childEnd: RemoteRelationEnd<Child, ChildJSON, ChildField>,
            update: (parentId: String, childId: String) -> Unit) {
        val parentId = checkExists()
        val childId = childEnd.checkExists()
        try {
            update(parentId, childId)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        dao.remoteAPI.syncNow()
    }

    /**
     * By default looks the id up through the DAO's getNotNull. Subclasses may override it, and
     * addChild calls it on the child end.
     */
    open fun resolve(id: String): I {
        return dao.getNotNull(id)
    }
}
