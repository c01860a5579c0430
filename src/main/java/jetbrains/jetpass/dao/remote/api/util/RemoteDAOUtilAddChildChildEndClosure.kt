package jetbrains.jetpass.dao.remote.api.util

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.dao.remote.api.RemoteDAO

/**
 * The child end of an added child whose result is found by the caller's resolver rather than by
 * the child DAO's lookup by id.
 */
class RemoteDAOUtilAddChildChildEndClosure<Child : IdItem, ChildJSON : Child, ChildField : BaseField>(
    private val resolveResult: (String) -> Child,
    dao: RemoteDAO<Child, ChildJSON, ChildField>,
    item: IdItem?
) : ItemRemoteRelationEnd<Child, ChildJSON, ChildField>(dao, @Suppress("UNCHECKED_CAST") (item as Child)) {

    override fun resolve(id: String): Child = resolveResult(id)
}
