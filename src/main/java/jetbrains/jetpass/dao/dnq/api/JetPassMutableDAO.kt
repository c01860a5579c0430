/*
 * Adds create, update and delete to the read-only DAO, and each runs its work in a DAO transaction
 * whose newness the caller chooses through createNewTransaction; the single-argument API forms
 * pass true. Creation checks permission, builds and fills the entity, runs a hook, flushes and
 * then wraps the result. Deletion checks that the entity can be deleted and merges it into a
 * successor.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.MutableDAO
import jetbrains.jetpass.userManagement.persistence.dnq.XdMergeAction
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.webr.DnqUtils

abstract class JetPassMutableDAO<I : IdItem, XD : XdUUIDObject>(container: JetPassDAOContainer) :
    JetPassReadOnlyDAO<I, XD>(container),
    MutableDAO<I>,
    JetPassUpdatable<I, XD>,
    JetPassObservableDAO<I, XD> {

    override fun create(item: I): I {
        return create(item, true)
    }

    fun create(item: I?, createNewTransaction: Boolean): I {
        // A null item throws DataAccessException before any transaction starts.
        return item?.let {
            daoTransaction(container, createNewTransaction) { _: TransientStoreSession ->
                assertCreatable(item)
                doCreate(item)
            }
        } ?: throw DataAccessException("Can't create null item")
    }

    /**
     * Order matters here: the entity is created, filled from the item, passed to the hook and
     * flushed in the current session, and only then wrapped.
     */
    protected open fun doCreate(item: I): I {
        val xd = createEntity(item)
        updateEntity(xd, item)
        onEntityCreated(xd)
        DnqUtils.currentTransientSession.flush()
        return wrapEntity(xd)
    }

    protected open fun onEntityCreated(xd: XD) {
    }

    abstract fun canCreate(item: I?): Boolean

    fun assertCreatable(item: I?) {
        if (!canCreate(item)) {
            // Reports a denied CREATE for this item and DAO.
            throwSecurityException("CREATE", item, this)
        }
    }

    override fun update(id: String, item: I?) {
        update(id, item, true)
    }

    open fun update(id: String, item: I?, createNewTransaction: Boolean) {
        return item?.let {
            daoTransaction(container, createNewTransaction) { _: TransientStoreSession ->
                val xd = resolve(id, returnRemoved = true)
                updateEntity(xd, item)
            }
        } ?: throw DataAccessException("Can't update null item")
    }

    override fun delete(id: String) = delete(id, null)

    override fun delete(id: String, successor: String?) {
        delete(id, successor, true)
    }

    fun delete(id: String, successor: String?, createNewTransaction: Boolean) {
        daoTransaction(container, createNewTransaction) { _: TransientStoreSession ->
            val xd = resolve(id).checkDeletable(this)
            // A null successor id skips the lookup, and deleteEntity then falls back to
            // getDefaultSuccessor.
            val successorXd = if (successor == null) null else resolve(successor, true)
            deleteEntity(xd, successorXd)
        }
    }

    protected open fun deleteEntity(xd: XD, successor: XD?) {
        // With no explicit or default successor, null is passed as the successor to the DELETE
        // merge.
        xd.delete(successor ?: getDefaultSuccessor(), XdMergeAction.DELETE)
    }

    open fun getDefaultSuccessor(): XD? {
        return null
    }

    override fun addListener(listener: Listener<I>) {
        // The qualified super chooses the JetPassObservableDAO implementation among the inherited
        // listener methods.
        super<JetPassObservableDAO>.addListener(listener)
    }

    override fun removeListener(listener: Listener<I>) {
        super<JetPassObservableDAO>.removeListener(listener)
    }
}
