/*
 * Helpers for remote DAOs that turn a JAX-RS WebApplicationException into the exception built by
 * wrapClientException. remoteWrite also calls remoteAPI.syncNow once the body returns. The
 * addChild, addLink and removeLink overloads wrap the parent and child as relation ends, built
 * from either an id or an item, and pass the caller's update lambda to the parent end. merge sends
 * the items as JSON through remoteWrite and loads the merged result by its id.
 */
package jetbrains.jetpass.dao.remote.api.util

import java.lang.reflect.Proxy
import javax.ws.rs.WebApplicationException
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.remote.api.RemoteDAO
import jetbrains.jetpass.dao.remote.api.RemoteInvocationHandler

/**
 * Read path: the optional id only goes into the wrapped exception, and no sync is triggered
 * afterwards.
 */
internal inline fun <T, DI : IdItem> RemoteDAO<DI, *, *>.remoteRead(id: String? = null, body: () -> T): T {
    try {
        return body()
    } catch (ex: WebApplicationException) {
        throw wrapClientException(ex, id)
    }
}

// Synchronizes with the remote side only after the write succeeded
inline fun <T, DI : IdItem> RemoteDAO<DI, *, *>.remoteWrite(id: String? = null, body: () -> T): T {
    // Only WebApplicationException is wrapped. Any other exception from the body passes through
    // unchanged and also skips syncNow.
    val result = try {
        body()
    } catch (ex: WebApplicationException) {
        throw wrapClientException(ex, id)
    }
    remoteAPI.syncNow()
    return result
}

@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> addChild(
        parentDAO: RemoteDAO<Parent, ParentJSON, ParentField>,
        parentId: String,
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        child: Child,
        noinline resolveResult: ((String) -> Child)? = null,
        update: (parentId: String, child: ChildJSON, fields: FieldPartial<ChildField>) -> ChildJSON): Child {
    // A custom resolver replaces the default lookup of the created child
    val childEnd = if (resolveResult != null) object : ItemRemoteRelationEnd<Child, ChildJSON, ChildField>(childDAO, child) {
        // resolveResult is declared noinline because this anonymous object captures it, which an
        // inlined lambda could not allow.
        override fun resolve(id: String): Child = resolveResult(id)
    } else ItemRemoteRelationEnd(childDAO, child)
    val parentEnd = IdRemoteRelationEnd(parentDAO, parentId)
    // The boolean passed here is false, whereas every addLink overload passes true to the same
    // addChild call.
    return parentEnd.addChild(childEnd, false, update)
}

@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> addLink(
        parentDAO: RemoteDAO<Parent, ParentJSON, ParentField>,
        parentId: String,
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        childId: String,
        update: (parentId: String, child: ChildJSON, fields: FieldPartial<ChildField>) -> ChildJSON): Child {
    // Both ends are built from bare ids, so the caller never supplies item objects for this link.
    val parentEnd = IdRemoteRelationEnd(parentDAO, parentId)
    val childEnd = IdRemoteRelationEnd(childDAO, childId)
    return parentEnd.addChild(childEnd, true, update)
}

@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> addLink(
        parentDAO: RemoteDAO<Parent, ParentJSON, ParentField>,
        parentId: String,
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        child: Child,
        update: (parentId: String, child: ChildJSON, fields: FieldPartial<ChildField>) -> ChildJSON): Child {
    val parentEnd = IdRemoteRelationEnd(parentDAO, parentId)
    // Parent is addressed by id while the child end wraps the given item.
    val childEnd = ItemRemoteRelationEnd(childDAO, child)
    return parentEnd.addChild(childEnd, true, update)
}

@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> addLink(
        parentDAO: RemoteDAO<Parent, ParentJSON, ParentField>,
        parent: Parent,
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        child: Child,
        update: (parentId: String, child: ChildJSON, fields: FieldPartial<ChildField>) -> ChildJSON): Child {
    // Both ends wrap full items, unlike the id-based overloads above.
    val parentEnd = ItemRemoteRelationEnd(parentDAO, parent)
    val childEnd = ItemRemoteRelationEnd(childDAO, child)
    return parentEnd.addChild(childEnd, true, update)
}

@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> removeLink(
        parentDAO: RemoteDAO<Parent, ParentJSON, ParentField>,
        parent: Parent,
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        child: Child,
        update: (parent: String, linkId: String) -> Unit) {
    // Item-based ends, mirroring the item-based addLink. The update lambda receives the parent and
    // link ids as strings.
    val parentEnd = ItemRemoteRelationEnd(parentDAO, parent)
    val childEnd = ItemRemoteRelationEnd(childDAO, child)
    parentEnd.removeChild(childEnd, update)
}

@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> removeLink(
        parentDAO: RemoteDAO<Parent, ParentJSON, ParentField>,
        parentId: String,
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        childId: String,
        update: (parent: String, linkId: String) -> Unit) {
    val parentEnd = IdRemoteRelationEnd(parentDAO, parentId)
    val childEnd = IdRemoteRelationEnd(childDAO, childId)
    parentEnd.removeChild(childEnd, update)
}

@Throws(DataAccessException::class)
public inline fun <I : IdItem, reified J : I, Field : BaseField> RemoteDAO<I, J, Field>.merge(items: Iterable<I>, merge: (Array<J>, FieldPartial<Field>) -> J): I {
    // Every item is converted with toJSON before the write. An empty iterable yields an empty
    // array, which is still handed to merge.
    val array = items.map { toJSON(it) }.toTypedArray()
    // The partial asks only for the id field, so the merge response needs to carry just the
    // identifier.
    val idPartial = createPartial("id")
    val resultJSON = remoteWrite { merge(array, idPartial) }
    // The returned id is resolved through getNotNull, so the caller gets the item loaded from that
    // id rather than the id-only JSON.
    return getNotNull(resultJSON.id)
}

fun <I : IdItem> Any.proxyInvocationHandler(): RemoteInvocationHandler<I>? =
    Proxy.getInvocationHandler(this) as? RemoteInvocationHandler<I>
