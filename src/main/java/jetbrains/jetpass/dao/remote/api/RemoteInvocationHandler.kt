/*
 * Backs a JDK dynamic proxy for a remote IdItem: getter calls on the proxy resolve to a field
 * index through the accessor and read from a per-handler value cache. A bitmask records which
 * cached slots hold loaded values, and an unloaded getter triggers accessor.requestFieldValue
 * before its slot is read and decoded. When the shared store's version passes the handler's, the
 * handler adopts the cache of the entity now stored under its id. toString, hashCode and equals
 * run on the handler itself.
 */
package jetbrains.jetpass.dao.remote.api

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID
import kotlin.reflect.jvm.javaMethod

class RemoteInvocationHandler<out I : IdItem> (
        private val accessor: RemoteItemAccessor<I, *>,
        private val id: PackedID,
        fieldsCount: Int) : InvocationHandler {

    private var loadedFieldsBitSet : Long = 0
    private var version : Long = accessor.dataStore.dataStore.version
    private var fieldValues : Array<Any?> = arrayOfNulls(fieldsCount)

    override fun invoke(proxy: Any, method: Method, args : Array<out Any?>?): Any? {
        val store = accessor.dataStore.dataStore
        // Object methods skip the refresh, so they still answer after the entity leaves the store;
        // e.g. handler version 5, store 6, the state is copied and the field array becomes shared
        // with that entity's handler.
        if (store.version > version && method !in predefinedMethods) {
            val entityEx = store[id] ?:
                    throw IllegalStateException("Entity was removed!")
            val remoteEntity = invocationHandler(entityEx) ?:
                    throw IllegalStateException("Entity is not a proxy")
            fieldValues = remoteEntity.fieldValues
            loadedFieldsBitSet = remoteEntity.loadedFieldsBitSet
            version = remoteEntity.version
        }

        predefinedMethods[method]?.let {
            return it.invoke(this, *(args ?: emptyArray()))
        }

        // A negative index means the method is no field getter.
        val fieldIndex: Int = accessor.getFieldGetterIndex(method)
        if (fieldIndex < 0) {
            throw UnsupportedOperationException("Cannot invoke method $method")
        }

        if (fieldIndex >= 0 && !isFieldSet(fieldIndex))
            accessor.requestFieldValue(id, method)

        // The slot is read after the request, so any value stored during it is seen.
        val rawValue = fieldValues[fieldIndex]
        return accessor.getValueWrapper(method).decode(rawValue)
    }

    /**
     * One bit per field, so only indices 0 to 63 fit; e.g. mask 0b101 and index 2 give 1, meaning
     * loaded.
     */
    private fun isFieldSet(fieldIndex: Int): Boolean = loadedFieldsBitSet shr fieldIndex and 1L == 1L

    fun resetField(fieldName : String) {
        val fieldIndex = accessor.getFieldIndex(fieldName)
        if (fieldIndex != null) {
            // Only the bit is cleared, so the next read requests the field again; unknown names
            // are ignored.
            loadedFieldsBitSet = loadedFieldsBitSet and (1L shl fieldIndex).inv()
        }
    }

    fun setFieldValue(fieldIndex : Int, value: Any?) {
        loadedFieldsBitSet = loadedFieldsBitSet or (1L shl fieldIndex)
        fieldValues[fieldIndex] = value
    }

    override fun toString(): String {
        return "${accessor.itemType.name}[$id]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Unwraps a proxy, so a proxy and its handler compare equal by id alone.
        val deproxiedOther = other?.let { invocationHandler(it) } ?: other
        if (deproxiedOther !is RemoteInvocationHandler<*>) return false
        if (id != deproxiedOther.id) return false
        return true
    }

    override fun hashCode(): Int {
        // Matches equals, which compares only the id.
        return id.hashCode()
    }

    private fun invocationHandler(proxy : Any) : RemoteInvocationHandler<*>? {
        if (!Proxy.isProxyClass(proxy.javaClass)) return null
        val handler = Proxy.getInvocationHandler(proxy)
        return if (handler is RemoteInvocationHandler<*>) handler else null
    }

    companion object {
        // Object methods answered by the handler itself instead of by a field lookup
        private val predefinedMethods = mapOf(Any::toString.javaMethod!! to RemoteInvocationHandler<*>::toString.javaMethod!!,
                Any::hashCode.javaMethod!! to RemoteInvocationHandler<*>::hashCode.javaMethod!!,
                Any::equals.javaMethod!! to RemoteInvocationHandler<*>::equals.javaMethod!!)
    }
}
