package jetbrains.jetpass.dao.remote.api.util

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.remote.api.RemoteDAO

/**
 * Links the child of the given DAO to the parent of this DAO, both known by id.
 */
@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> RemoteDAO<Parent, ParentJSON, ParentField>.addLink(
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        parentId: String,
        childId: String,
        update: (parentId: String, child: ChildJSON, fields: FieldPartial<ChildField>) -> ChildJSON): Child =
    addLink(this, parentId, childDAO, childId, update)

/**
 * Unlinks the child of the given DAO from the parent of this DAO, both known by id.
 */
@Throws(DataAccessException::class)
internal inline fun <Parent : IdItem, ParentJSON : Parent, ParentField : BaseField,
        Child : IdItem, ChildJSON : Child, ChildField : BaseField> RemoteDAO<Parent, ParentJSON, ParentField>.removeLink(
        childDAO: RemoteDAO<Child, ChildJSON, ChildField>,
        parentId: String,
        childId: String,
        update: (parent: String, linkId: String) -> Unit) =
    removeLink(this, parentId, childDAO, childId, update)
