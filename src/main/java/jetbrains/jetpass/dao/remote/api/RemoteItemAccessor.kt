/*
 * Builds dynamic-proxy instances of an item interface whose field values live in a
 * RemoteInvocationHandler, one slot per getter. init must run before anything else: it creates the
 * proxy constructor and gives each getter of itemType a field index, a field name and a value
 * wrapper. newRemoteItemData then creates an empty proxy for a packed ID. setFieldValue reads a
 * getter from a DTO, encodes the value and stores it in the proxy's handler. The handler-facing
 * lookups map methods and names back to indexes and wrappers, and requestFieldValue passes a field
 * request to the data store by name.
 */
package jetbrains.jetpass.dao.remote.api

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.security.access.SourcedProjectRole
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID
import jetbrains.jetpass.dao.remote.api.util.proxyInvocationHandler
import jetbrains.jetpass.dao.remote.api.util.value.wrapper.IdentityItemWrapper
import jetbrains.jetpass.dao.remote.api.util.value.wrapper.RemoteDynamicItemWrapper
import jetbrains.jetpass.dao.remote.api.util.value.wrapper.RemoteIDValueWrapper
import jetbrains.jetpass.dao.remote.api.util.value.wrapper.RemoteItemWrapper
import jetbrains.jetpass.dao.remote.api.util.value.wrapper.RemoteSourcedProjectRoleWrapper
import jetbrains.jetpass.dao.remote.api.util.value.wrapper.RemoteValueWrapper

class RemoteItemAccessor<I : IdItem, J : I> constructor(
    val itemType: Class<I>,
    private val storeContainer: RemoteItemStoreContainer,
    vararg fieldWrapExclusions: String
) {
    /**
     * The store is fetched on first access; if the container has no store for itemType, the
     * non-null cast throws at that point.
     */
    val dataStore: RemoteItemStore<I> by lazy {
        storeContainer.getRemoteDataStore(itemType) as RemoteItemStore<I>
    }

    /**
     * Assigned only by init, so calling newRemoteItemData before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var proxyConstructor: Constructor<I>

    /**
     * Fields named here keep their values unconverted through IdentityItemWrapper.
     */
    private val fieldWrapExclusions = fieldWrapExclusions.toSet()

    /**
     * The four maps are filled together by init and always hold the same set of getters.
     */
    private val getter2fieldIndex = HashMap<Method, Int>()

    private val getter2fieldName = HashMap<Method, String>()

    private val getter2wrapper = HashMap<Method, RemoteValueWrapper<Any?>>()

    private val fieldName2getter = HashMap<String, Method>()

    @Suppress("UNCHECKED_CAST")
    fun init() {
        val proxyClass = Proxy.getProxyClass(itemType.classLoader, itemType)
        try {
            proxyConstructor = proxyClass.getConstructor(InvocationHandler::class.java) as Constructor<I>
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        }

        // Only getters take an index, so indexes run 0..n-1 in the order returned by
        // itemType.methods, which the JVM does not fix. For example, getId, a method with a
        // parameter, and getName get indexes 0 and 1.
        var fieldIndex = 0
        for (itemMethod in itemType.methods) {
            val fieldName = getGetterFieldName(itemMethod)
            if (fieldName != null) {
                getter2fieldIndex[itemMethod] = fieldIndex
                getter2fieldName[itemMethod] = fieldName
                fieldName2getter[fieldName] = itemMethod
                // The field name must already be in getter2fieldName here, because
                // createRemoteValueWrapper reads it to detect the String "id" field.
                getter2wrapper[itemMethod] = createRemoteValueWrapper(itemMethod, fieldName in fieldWrapExclusions)
                fieldIndex++
            }
        }
    }

    fun newRemoteItemData(id: PackedID): I {
        try {
            // The handler gets one slot per getter, matching the indexes assigned in init.
            val handler = RemoteInvocationHandler(this, id, getter2fieldIndex.size)
            return proxyConstructor.newInstance(handler)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * The DTO's getter is invoked reflectively. Any failure, including the non-proxy check inside
     * the try, surfaces as a RuntimeException. An unknown field name surfaces as an
     * IllegalStateException.
     */
    fun setFieldValue(_this: I, fieldName: String, dto: J) {
        val getter = fieldName2getter[fieldName]
        val fieldIndex = if (getter != null) getter2fieldIndex[getter] else null
        if (fieldIndex != null && getter != null) {
            try {
                val value = getter.invoke(dto)
                val rawValue = getValueWrapper(getter).encode(value)
                val handler = _this.proxyInvocationHandler<I>() ?: throw IllegalArgumentException("$this is not a proxy")
                handler.setFieldValue(fieldIndex, rawValue)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        } else {
            throw IllegalStateException("Unknown field $fieldName")
        }
    }

    internal fun getValueWrapper(getter: Method): RemoteValueWrapper<Any?> {
        return getter2wrapper[getter]
                ?: throw IllegalArgumentException("RemoteItemAccessor for type " + itemType
                        + " does not defined value wrapper for getter " + getter.name + ": " + getter.genericReturnType)
    }

    internal fun getFieldGetterIndex(method: Method): Int {
        // Returns -1 for methods that are not field getters, such as ones taking parameters.
        return getter2fieldIndex[method] ?: -1
    }

    internal fun getFieldIndex(fieldName: String): Int? {
        val method = fieldName2getter[fieldName]
        return if (method == null) null else getter2fieldIndex[method]
    }

    internal fun requestFieldValue(id: PackedID, getter: Method) {
        val fieldName = getter2fieldName[getter]
        // Calls for methods that are not getters are ignored.
        if (fieldName != null) {
            dataStore.requestFieldValue(id, fieldName)
        }
    }

    /**
     * Derives a field name from a parameterless, non-void getter. For example, isActive gives
     * active, getName gives name, and getURL gives URL because its fifth character is uppercase. A
     * method named just is or get gives null.
     */
    private fun getGetterFieldName(method: Method): String? {
        val methodName = method.name

        return when {
            method.parameterTypes.isNotEmpty() -> null
            method.returnType == Void.TYPE -> null
            methodName == "getClass" -> null
            methodName.startsWith("is") && methodName.length >= 3 -> methodName[2].toLowerCase() + methodName.substring(3)
            methodName.startsWith("get") && methodName.length >= 4 -> {
                if (methodName.length >= 5 && Character.isUpperCase(methodName[4])) methodName.substring(3) else methodName[3].toLowerCase() + methodName.substring(4)
            }
            else -> null
        }
    }

    /**
     * The checks run in order: excluded fields stay as they are, then Iterables get an iterable
     * wrapper around their element wrapper, then a String id gets the ID wrapper, and anything
     * else is chosen by return type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createRemoteValueWrapper(getter: Method, doNotWrap: Boolean): RemoteValueWrapper<Any?> {
        val returnType = getter.returnType
        return (when {
            doNotWrap -> IdentityItemWrapper
            Iterable::class.java.isAssignableFrom(returnType) -> {
                val elementType = getElementType(getter.genericReturnType)
                getItemWrapper(elementType).createIterableWrapper() as RemoteValueWrapper<Any?>
            }
            getter2fieldName[getter] == "id" && String::class.java.isAssignableFrom(returnType) -> RemoteIDValueWrapper()
            else -> getItemWrapper(returnType)
        }) as RemoteValueWrapper<Any?>
    }

    @Suppress("UNCHECKED_CAST")
    private fun getItemWrapper(valueType: Class<*>?): RemoteValueWrapper<Any?> {
        return (when {
            // The role check runs before the IdItem check, so a type matching both uses the role
            // wrapper. A null type, from an unresolved element type, falls through to
            // IdentityItemWrapper.
            valueType?.let { SourcedProjectRole::class.java.isAssignableFrom(it) } ?: false -> {
                RemoteSourcedProjectRoleWrapper (storeContainer)
            }
            valueType?.let { IdItem::class.java.isAssignableFrom(it) } ?: false -> {
                val store = storeContainer.getRemoteDataStore(valueType as Class<IdItem>)
                if (store != null) {
                    RemoteItemWrapper (store)
                } else {
                    // Used when no store is registered for this IdItem type.
                    RemoteDynamicItemWrapper(storeContainer)
                }
            }
            else -> IdentityItemWrapper
        }) as RemoteValueWrapper<Any?>
    }

    /**
     * List<User> yields User and Set<? extends User> yields User. A raw type, a type variable or
     * several type arguments yield null.
     */
    private fun getElementType(iterableType: Type): Class<*>? {
        if (iterableType !is ParameterizedType) return null
        val typeArgs = iterableType.actualTypeArguments
        if (typeArgs.size != 1) return null
        val elementType = typeArgs[0]
        return when (elementType) {
            is Class<*> -> return elementType
            is WildcardType -> {
                val upperBounds = elementType.upperBounds
                return if (upperBounds.size != 1 || upperBounds[0] !is Class<*>) null else upperBounds[0] as Class<*>
            }
            else -> null
        }
    }
}
