/*
 * Wraps a persistent entity so that scripts running on GraalVM polyglot can read and write its
 * fields, inspect change state, check field access for a user and call methods described by YClazz
 * metadata. Field operations go to a PropertyValueResolver looked up by entity type and field
 * name. Instance, static and constructor calls all pass through the companion's invoke. That path
 * picks an overload with findYMethodWithParams, unwraps the arguments with typed value resolvers
 * and calls the backing Kotlin function through invokeDeclaredInKT. The result is then converted
 * back, filtered for deleted or draft issues and wrapped as a polyglot Value. The two mutable
 * entityStringValue fields hold shared presentation state that equals and toString read.
 */
package jetbrains.youtrack.scripts.wrappers

import com.jetbrains.teamsys.dnq.database.EntityOperations
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import jetbrains.charisma.persistent.permissions
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.IterableDecorator
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.scripts.meta.MethodType
import jetbrains.youtrack.scripts.meta.YCardinality
import jetbrains.youtrack.scripts.meta.YClazz
import jetbrains.youtrack.scripts.meta.YEnumElement
import jetbrains.youtrack.scripts.meta.YMethod
import jetbrains.youtrack.scripts.meta.YPrimitiveType
import jetbrains.youtrack.scripts.persistent.operationMode
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder
import jetbrains.youtrack.scripts.persistent.unwrap
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl
import kotlin.jvm.JvmStatic
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.wrapper
import org.apache.commons.lang.ClassUtils
import org.graalvm.polyglot.Value

/**
 * Holds the entity together with the factory that every value resolver lookup needs. The factory
 * is a protected var, so subclasses may replace it after construction.
 */
open class PersistentEntityWrapper constructor(
        protected var iterableWrapperFactory: IterableWrapperFactory, override val entity: TransientEntity) : EntityWrapper {

    companion object {
        /**
         * Name of the member through which a polyglot object states its type. It is compared,
         * ignoring case, with YClazz names when overloads are ranked.
         */
        private const val TYPE_KEY = "\$\$type"

        /**
         * Defaults that get() returns when a primitive field has no stored value. Any other
         * primitive type name has no entry here, so get() still returns null for it.
         */
        private val NULL_VALUES = mapOf(
                "boolean" to false,
                "int" to 0
        )

        /**
         * Resolves the class of the entity metadata's initializer and requires it to be an
         * XdEntity subclass. It throws IllegalArgumentException when the metadata or the
         * initializer is absent.
         */
        private fun getImplementingClass(entityType1: String): Any {
            val emd = valueResolveUtil.modelMetaData.getEntityMetaData(entityType1)
                    ?: throw IllegalArgumentException("No metadata found for $entityType1")
            val initializer = emd.initializer ?: throw IllegalArgumentException("No initializer found for $entityType1")
            val implementingClass = initializer.javaClass
            if (!XdEntity::class.java.isAssignableFrom(implementingClass)) {
                throw IllegalArgumentException("Can not find accessible static methods for entity type " +
                        "$entityType1. Can not determine implementing class.")
            }
            return implementingClass
        }

        /**
         * Calls the KFunction that backs the chosen YMethod. For INSTANCE calls, the receiver
         * entity becomes its Xd wrapper and is passed first, and top-level Entity arguments are
         * also wrapped. For STATIC and CONSTRUCTOR calls, the receiver is passed first as it is,
         * and the arguments go through transformParam, which also converts entities nested inside
         * iterables. Any other method type throws.
         */
        private fun invokeDeclaredInKT(methodToInvoke: YMethod, receiver: Any?, vararg params: Any?): Any? {
            val ktFunction = methodToInvoke.ktBackingElement as KFunction<*>
            return when (methodToInvoke.methodType) {
                MethodType.INSTANCE -> {
                    val args: MutableList<Any?> = mutableListOf()
                    // The receiver here is the entity that invoke placed in the last slot. Any
                    // non-Entity value fails this cast.
                    args.add((receiver as Entity).wrapper)
                    args.addAll(params.map { if (it is Entity) it.wrapper else it })
                    return transformResult(ktFunction.call(*args.toTypedArray()))
                }
                MethodType.STATIC, MethodType.CONSTRUCTOR -> {
                    val args: MutableList<Any?> = mutableListOf(receiver)
                    args.addAll(params.map { transformParam(it) })
                    return transformResult(ktFunction.call(*args.toTypedArray()))
                }
                else -> {
                    throw IllegalArgumentException("Invocation of ${methodToInvoke.methodType} is not implemented")
                }
            }
        }

        /**
         * Maps Kotlin results back to raw store values: XdEntity becomes its Entity and Unit
         * becomes null. For example, a List<XdIssue> comes back as a view that turns each element
         * into an Entity only while it is iterated, and that view walks the original list again on
         * every iteration.
         */
        internal fun transformResult(result: Any?): Any? {
            return when (result) {
                is XdEntity -> result.entity
                is kotlin.Unit -> null
                // lazily transforms every element on iteration
                is Iterable<*> -> Iterable { result.asSequence().map { transformResult(it) }.iterator() }
                else -> result
            }
        }

        /**
         * Unlike transformResult, this works eagerly and recursively: each Iterable is copied into
         * a new List with its entities replaced by their Xd wrappers.
         */
        private fun transformParam(parameter: Any?): Any? {
            return when (parameter) {
                is Entity -> parameter.wrapper
                is Iterable<*> -> parameter.map { transformParam(it) }
                else -> parameter
            }
        }

        @Throws(NoSuchMethodException::class)
        private fun getMethod(clazz: Class<*>, methodName: String, paramTypes: Array<Class<*>>): Method {
            val methods = clazz.methods
            var m = null as Method?
            methodsloop@ for (curMethod in methods) {
                if (curMethod.name == methodName) {
                    val curParameters = curMethod.parameterTypes
                    if (curParameters.size != paramTypes.size) {
                        continue
                    }
                    for (i in curParameters.indices) {
                        if (!ClassUtils.primitiveToWrapper(curParameters[i]).
                                isAssignableFrom(ClassUtils.primitiveToWrapper(paramTypes[i]))) {
                            continue@methodsloop
                        }
                    }
                    m = curMethod
                    break
                }
            }
            val message = StringBuilder()
            if (m == null) {
                message.append(clazz.name + "." + methodName + "(")
                message.append(paramTypes.joinToString(", ") { it.name })
                message.append(")")
                throw NoSuchMethodException(message.toString())
            }
            return m
        }

        /**
         * Scores how well positional arguments fit an overload. Each non-null argument adds 1 in
         * three cases: its runtime class is assignable to a primitive parameter's type class; it
         * is a polyglot Value whose type member matches the class name, ignoring case; or it is a
         * wrapper whose entityType equals the class name exactly. Nulls add 0. Callers pass only
         * methods with at least as many parameters as arguments. Example: ("x", Issue wrapper)
         * scores 2 against (String, Issue) and 1 against (String, User).
         */
        internal fun countParamsWithCorrectType(params: Array<out Any?>, method: YMethod): Int {
            return params.mapIndexed { index, it ->
                it?.let {
                    when (val requiredParamType = method.parameters[index].typeReference.type) {
                        is YPrimitiveType ->
                            if (requiredParamType.getTypeClass()!!.isAssignableFrom(it::class.java)) 1 else 0
                        is YClazz ->
                            (if (it is org.graalvm.polyglot.Value && requiredParamType.name.equals(it.getMember(TYPE_KEY)?.toString(), true)) 1 else 0) +
                                    ((if (it is PersistentEntityWrapper && requiredParamType.name == it.entityType) 1 else 0))
                        else -> 0
                    }
                } ?: 0
            }.sum()
        }

        /**
         * Scores a JSON-style argument by key. Each member key is matched to the parameter with
         * the same name, and keys without such a parameter add 0. Primitive values are unwrapped
         * before the class check, while class-typed values are matched by their type member.
         */
        private fun countParamsWithCorrectTypeForJson(params: org.graalvm.polyglot.Value, method: YMethod): Int {
            return params.memberKeys.map { key ->
                params.getMember(key)?.let { value ->
                    val requiredParamType = method.parameters.firstOrNull { it.name == key }?.typeReference?.type
                    if (requiredParamType is YPrimitiveType) {
                        value.unwrap()?.let {
                            if (requiredParamType.getTypeClass()!!.isAssignableFrom(it::class.java)) 1 else 0
                        } ?: 0
                    } else if (requiredParamType is YClazz) {
                        if (requiredParamType.name.equals(value.getMember(TYPE_KEY)?.toString(), true)) 1 else 0
                    } else {
                        0
                    }
                } ?: 0
            }.sum()
        }

        private data class MethodWithInvocationParams(val yMethod: YMethod, val params: Array<Any?>) {}

        /**
         * Chooses the overload and builds its argument array. It uses the JSON path only when
         * there is exactly one argument, that argument is a polyglot Value or a Map, and the class
         * declares JSON-accepting methods with this name and type. Otherwise, or when no such
         * method exists, it falls through to positional matching.
         */
        private fun findYMethodWithParams(params: Array<out Any?>, methodInfo: MethodInfo): MethodWithInvocationParams {
            var m: YMethod? = null

            // checking for JSON params
            if (params.size == 1 && (params[0] is org.graalvm.polyglot.Value || params[0] is Map<*, *>)) {
                val jsonMethods = findYClazz(methodInfo.entityType).findMethods(methodInfo.methodName, methodInfo.methodType).filter { it.isAcceptsJson }
                if (jsonMethods.isNotEmpty()) {
                    // choose the best method
                    val no = Value.asValue(params[0])
                    val possibleParams = mutableListOf<List<String>>()    // for exception message if can't find method
                    var passingParamsCount = -1
                    // A candidate must receive every non-optional parameter name as a key. Among
                    // candidates, the one covering the most keys wins, and a tie goes to the
                    // higher JSON type score. Example: keys {summary, project} choose (summary,
                    // project, optional description), which covers 2, over (summary), which covers
                    // 1.
                    jsonMethods.forEach { innerM ->
                        val requiredParameterNames = innerM.parameters.filter { !it.isOptional }.map { it.name }
                        val parameterNames = innerM.parameters.map { it.name }
                        val currentPassingParamsCount = parameterNames.intersect(no.memberKeys).size
                        if (no.memberKeys.containsAll(requiredParameterNames) && (m == null || currentPassingParamsCount > passingParamsCount)) {
                            passingParamsCount = currentPassingParamsCount
                            m = innerM
                        }
                        if (no.memberKeys.containsAll(requiredParameterNames) && m != null && currentPassingParamsCount == passingParamsCount && m !== innerM) {
                            // disambiguate on param types
                            if (countParamsWithCorrectTypeForJson(no, m!!) < countParamsWithCorrectTypeForJson(no, innerM))
                                m = innerM
                        }
                        // The collected names are read only when no candidate qualified, and in
                        // that case they hold every JSON method's parameter list for the error
                        // message.
                        if (m == null) {
                            possibleParams.add(parameterNames)
                        }
                    }
                    if (m == null) {
                        throw LocalizedLogicException(LocalizationObject("PersistentEntityWrapper.Can_not_call_method_{0}_The_parameter_must_have_the_following_attributes_{1}", methodInfo.methodName,
                                possibleParams.joinToString(", ") { "[" + java.lang.String.join(", ", it) + "]" }))
                    }
                    // Arguments are laid out in declared parameter order. A parameter without a
                    // matching key receives null, and each present value is unwrapped to a host
                    // value.
                    val prmtrs = m!!.parameters.map { if (no.hasMember(it.name)) no.getMember(it.name) else null }
                    return MethodWithInvocationParams(m!!, prmtrs.map { it?.let { it.unwrap() } }.toTypedArray())
                }
            }
            // no JSON params or no method that accepts JSON
            val methods = findYClazz(methodInfo.entityType).findMethods(methodInfo.methodName, methodInfo.methodType).filter {
                it.parameters.size == params.size
            }
            if (methods.size == 1) {
                m = methods.first()
            } else {
                // disambiguate overloaded methods by the number of parameters with matching types
                val cm = methods.sortedByDescending { innerM ->
                    countParamsWithCorrectType(params, innerM)
                }.firstOrNull()
                if (cm != null) {
                    m = cm
                } else {
                    // MethodInfo's toString gives text such as the method type description
                    // followed by "Issue.foo", then the argument count.
                    throw UnsupportedOperationException("Can't find $methodInfo() with ${params.size} parameters")
                }
            }
            // Polyglot Values are unwrapped to host values, and every other argument passes
            // through unchanged.
            return MethodWithInvocationParams(m!!, params.map { if (it is org.graalvm.polyglot.Value) it.unwrap() else it }.toTypedArray())
        }

        /**
         * Reads the Kotlin property behind the enum element on its receiver. The property value
         * must be an XdEntity, and its stored entity is returned.
         */
        private fun getEnumElement(enumElemet: YEnumElement): Entity {
            val prop = enumElemet.ktBackingElement as KProperty1<*, *>
            return (prop.call(enumElemet.ktReceiver) as XdEntity).entity
        }

        /**
         * Shared dispatch for every script call. The entity is non-null only for instance calls,
         * where it is stored in the slot after the arguments. Method selection runs before the try
         * block, so its exceptions reach the caller unwrapped.
         */
        private fun invoke(entity: Entity?, methodInfo: MethodInfo, iterableWrapperFactory: IterableWrapperFactory,
                           instance: () -> Any?, vararg params: Any?): Any? {
            val (yMethod, actualParams) = findYMethodWithParams(params, methodInfo)

            // convert wrappers of YouTrack objects to objects of actual types
            val size = actualParams.size
            val paramTypes = ArrayList<Any>(size + if (entity == null) 0 else 1)
            var paramValues = arrayOfNulls<Any>(size + if (entity == null) 0 else 1)

            valueResolveUtil.apply {
                for (i in 0 until size) {
                    val valueResolver = getTypedValueResolver(iterableWrapperFactory,
                            yMethod.parameters[i].typeReference)
                    paramTypes.add(valueResolver.type)
                    val param = actualParams[i]
                    // Each argument is unwrapped by the resolver for its declared type reference.
                    // Iterable arguments are unwrapped element by element into a new List.
                    paramValues[i] = if (param is Iterable<*>) param.map { valueResolver.unwrap(it) } else valueResolver.unwrap(param)
                }
                entity?.let {
                    paramTypes.add(Entity::class.java)
                    paramValues[size] = it
                }
                val output = yMethod.definedIn
                try {
                    var result: Any? = null
                    // for instance methods the entity is the last value and becomes the receiver
                    val receiver: Any? =
                            if (yMethod.methodType == MethodType.INSTANCE) paramValues[paramValues.size - 1] else yMethod.ktReceiver
                    // The copy drops the trailing entity slot, so that only the script's own
                    // arguments are passed after the receiver.
                    val ktInvocationParams = if (yMethod.methodType == MethodType.INSTANCE) paramValues.copyOf(paramValues.size - 1) else paramValues
                    result = invokeDeclaredInKT(yMethod, receiver, *ktInvocationParams)

                    // Results typed as issues are filtered. A single result that points to a
                    // deleted issue becomes null. Iterable results go through
                    // excludeDraftsAndDeleted, and the branch is chosen by the type of the first
                    // element.
                    if (result != null && yMethod.returnTypeRef.type.name == XdIssue.entityType) {
                        if (setOf(YCardinality.get_0_1(), YCardinality.get_1()).contains(yMethod.returnTypeRef.cardinality)) {
                            val xdResult = (result as Entity).toXd<XdIssue>()
                            if (xdResult.deleted) {
                                result = null
                            }
                        } else if (result is Iterable<*>) {
                            // An empty iterable yields null here and falls to the empty branch, so
                            // it is returned unchanged.
                            when (result.firstOrNull()) {
                                is Entity -> {
                                    @Suppress("UNCHECKED_CAST")
                                    result = permissions.excludeDraftsAndDeleted((result as Iterable<Entity>).asQuery(XdIssue.Companion)).asIterable()
                                }
                                is XdIssue -> {
                                    @Suppress("UNCHECKED_CAST")
                                    val issues = result as Iterable<XdIssue?>
                                    val query = if (issues is Collection<*> && issues.isEmpty()) {
                                        XdIssue.emptyQuery()
                                    } else {
                                        XdIssue.all().query(IterableDecorator(issues.filterNotNull().map { it.entity }))
                                    }
                                    result = permissions.excludeDraftsAndDeleted(query).asIterable()
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // The generic value resolver wraps the result for scripts before it is adapted
                    // into a polyglot Value.
                    return Value.asValue(getValueResolver(iterableWrapperFactory).wrap(result))
                } catch (e: InvocationTargetException) {
                    // Reflective calls report the callee's own exception as the target. A
                    // RuntimeException target is rethrown as it is, and a checked one is wrapped.
                    val targetException = e.targetException
                    if (targetException is RuntimeException) {
                        throw targetException
                    }
                    throw RuntimeException(targetException)
                } catch (e: Exception) {
                    // Runtime exceptions keep their type for the script, and checked exceptions
                    // are wrapped in RuntimeException.
                    if (e is RuntimeException) {
                        throw e
                    }
                    throw RuntimeException(e)
                }
            }
        }

        /**
         * A constructor is looked up as a method whose name equals the entity type. The wrapper
         * factory comes from the current scripting context and must actually be an
         * IterableWrapperFactory, or the cast fails.
         */
        @PluginSandbox
        @JvmStatic
        fun invokeConstructor(entityType: String, vararg params: Any?): Any? {
            return invoke(null, MethodInfo(entityType, entityType, MethodType.CONSTRUCTOR),
                    scriptingContextHolder.get() as IterableWrapperFactory,
                    { getImplementingClass(entityType) }, *params)
        }

        /**
         * Static calls use the same dispatch with no entity, so the receiver is the YMethod's
         * ktReceiver.
         */
        @PluginSandbox
        @JvmStatic
        fun invokeStatic(entityType: String, methodName: String, vararg params: Any?): Any? {
            return invoke(null, MethodInfo(entityType, methodName, MethodType.STATIC),
                    scriptingContextHolder.get() as IterableWrapperFactory,
                    { getImplementingClass(entityType) }, *params)
        }


        /**
         * The named field must exist and be a YEnumElement, otherwise the cast throws. The
         * element's entity is wrapped with the given factory.
         */
        @PluginSandbox
        @JvmStatic
        fun getEnumElement(entityType: String, elementName: String, iterableWrapperFactory: IterableWrapperFactory): PersistentEntityWrapper {
            val enumElement = findYClazz(entityType).findField(elementName) as YEnumElement
            return PersistentEntityWrapper(iterableWrapperFactory,
                    getEnumElement(enumElement) as TransientEntity)
        }

        /**
         * The lookup depends on the current operation mode's control domain, so the same type name
         * can resolve differently across domains. A missing class throws IllegalStateException.
         */
        private fun findYClazz(entityType: String): YClazz {
            return customFieldsAccessControl
                    .getYClazz(entityType, operationMode.currentControlDomain)
                    ?: throw IllegalStateException("No YClass found for $entityType")
        }

        /**
         * Identifies the method being called. Its toString is used only in the error raised when
         * no overload with the right argument count exists.
         */
        private class MethodInfo(val entityType: String, val methodName: String, val methodType: MethodType) {
            override fun toString(): String {
                return "${methodType.description()} $entityType.$methodName"
            }
        }
    }

    /**
     * Presentation strings that are set from outside. equals matches enum references against them,
     * and toString prefers the localized one and falls back to the entity id string while it is
     * null.
     */
    var entityStringValue_l10n: String? = null
    var entityStringValue_en: String? = null

    @PluginSandbox
    open fun isNew(): Boolean {
        return EntityOperations.isNew(entity)
    }

    @PluginSandbox
    open fun isRemoved(): Boolean {
        return EntityOperations.isRemoved(entity)
    }

    @get:PluginSandbox
    val entityType: String
        get() = entity.type

    /**
     * The class metadata is looked up again on each access, and the names come from that class's
     * allFields.
     */
    val accessibleProperties: Iterable<String>
        get() = yClass.allFields.map { it.name }

    val accessibleMethods: Iterable<String>
        get() = yClass.allMethods.map { it.name }

    @PluginSandbox
    fun becomes(fieldName: String, value: Any?): Boolean {
        // The condition is true only when the resolver reports a change and the current value
        // equals the given one.
        return isChanged(fieldName) && fieldEquals(fieldName, value)
    }

    @PluginSandbox
    fun fieldEquals(fieldName: String, value: Any?): Boolean {
        // The comparison goes through get(), so primitive defaults apply. Example: an unset int
        // field gives 0, and fieldEquals(name, 0) returns true.
        return get(fieldName) == getPropertyValueResolver(fieldName).unwrap(value)
    }

    @PluginSandbox
    fun fieldWasEqual(fieldName: String, value: Any?): Boolean {
        // The old value is compared without the primitive default substitution that get() applies.
        return isChanged(fieldName) && getOldValue(fieldName) == getPropertyValueResolver(fieldName).unwrap(value)
    }

    @PluginSandbox
    fun added(fieldName: String): Any? {
        return getPropertyValueResolver(fieldName).getAddedLinks(entity)
    }

    @PluginSandbox
    fun removed(fieldName: String): Any? {
        return getPropertyValueResolver(fieldName).getRemovedLinks(entity)
    }

    @PluginSandbox
    fun getOldValue(fieldName: String): Any? {
        return getPropertyValueResolver(fieldName).getOldValue(entity)
    }

    @PluginSandbox
    fun isChanged(fieldName: String): Boolean {
        return getPropertyValueResolver(fieldName).isChanged(entity)
    }

    @PluginSandbox
    fun canBeReadBy(fieldName: String, user: Any): Boolean {
        return isAccessible(fieldName, user, false)
    }

    @PluginSandbox
    fun canBeWrittenBy(fieldName: String, user: Any): Boolean {
        return isAccessible(fieldName, user, true)
    }

    /**
     * The user is resolved to a User entity first, then the field's resolver decides access for
     * reading or writing.
     */
    private fun isAccessible(fieldName: String, user: Any, writeAccess: Boolean): Boolean {
        return getPropertyValueResolver(fieldName).isAccessible(entity, unwrapUser(user), writeAccess)
    }

    private fun unwrapUser(wrappedUser: Any): Entity {
        // Unwraps the user through the entity resolver for the user type. A non-null entity of
        // another type is rejected, while a null entity passes the type check.
        val user = valueResolveUtil
                .getEntityValueResolver(iterableWrapperFactory, XdUser.entityType, false)
                .unwrap(wrappedUser) as Entity
        if (!EntityOperations.equals(user, null) && !DnqUtils._instanceOf(user, "User")) {
            throw IllegalArgumentException("'user' is an entity of type ${user.type}, should be of type User")
        }
        return DnqUtils.cast(user, "User")
    }

    @PluginSandbox
    fun delete() {
        EntityOperations.remove(entity)
    }

    @PluginSandbox
    override fun invoke(methodName: String): Any? {
        return doInvoke(methodName)
    }

    @PluginSandbox
    override fun invoke(methodName: String, vararg params: Any?): Any? {
        return doInvoke(methodName, *params)
    }

    /**
     * Passing the wrapped entity makes the companion treat it as the receiver of an INSTANCE call.
     */
    private fun doInvoke(methodName: String, vararg params: Any?): Any? {
        return Companion.invoke(entity, MethodInfo(entity.type, methodName, MethodType.INSTANCE),
                iterableWrapperFactory, { null }, *params)
    }

    @PluginSandbox
    override fun get(name: String): Any? {
        // Example: an unset boolean field yields false rather than null, while an unset string
        // field stays null.
        val value = getPropertyValueResolver(name).get(entity)
        if (value == null) {
            // primitive fields report their default instead of null
            val field = yClass.findField(name)
            if (field != null && field.type is YPrimitiveType) {
                return NULL_VALUES[field.type.name]
            }
        }
        return value
    }

    @PluginSandbox
    fun has(fieldName: String): Boolean {
        return getPropertyValueResolver(fieldName).has(entity)
    }

    @PluginSandbox
    open fun set(fieldName: String, value: Any?): PersistentEntityWrapper {
        // The read-only check applies only to fields that the metadata knows. An unknown field
        // passes it and then fails in getPropertyValueResolver if no resolver exists. The method
        // returns this so calls can be chained.
        val field = findYClazz(entityType).findField(fieldName)
        if (field?.isReadOnly == true) {
            throw IllegalArgumentException(LocalizationObject("EntityWrapper.Can_t_set_field_{0}", fieldName).getLocalizedMessage())
        }
        getPropertyValueResolver(fieldName).set(entity, value)
        return this
    }

    protected fun getPropertyValueResolver(fieldName: String): PropertyValueResolver {
        return getPropertyValueResolverNullable(fieldName)
                ?: throw LocalizedLogicException(getPropertyNotFoundLocalizedMessage(fieldName))
    }

    /**
     * Subclasses may override this lookup and the not-found message. A null result makes
     * getPropertyValueResolver throw a LocalizedLogicException.
     */
    protected open fun getPropertyValueResolverNullable(fieldName: String): PropertyValueResolver? {
        return valueResolveUtil.getPropertyValueResolver(iterableWrapperFactory, null, entity.type, fieldName)
    }

    protected open fun getPropertyNotFoundLocalizedMessage(fieldName: String): LocalizationObject {
        return LocalizationObject("EntityWrapper.Can_not_resolve_property_{0}_{1}", entity.type, fieldName)
    }

    @PluginSandbox
    override fun equals(other: Any?): Boolean {
        // The other value is unwrapped first, so a wrapper compares equal to the entity it wraps
        // or to that raw entity.
        val unwrapped = valueResolveUtil.getValueResolver(iterableWrapperFactory).unwrap(other)
        if (unwrapped is EnumReference) {
            // enum references are compared by their English or localized presentation
            val value = unwrapped.value
            // An enum reference matches when its text equals either stored presentation, ignoring
            // case. If neither presentation is set, it never matches.
            if (entityStringValue_en != null && value.equals(entityStringValue_en!!, true)) {
                return true
            }
            if (entityStringValue_l10n != null && value.equals(entityStringValue_l10n!!, true)) {
                return true
            }
            return false
        }
        return entity == unwrapped
    }

    @PluginSandbox
    override fun toString(): String {
        return entityStringValue_l10n ?: entity.toIdString()
    }

    @PluginSandbox
    override fun hashCode(): Int {
        return entity.hashCode()
    }

    @PluginSandbox
    override fun hasProperty(name: String): Boolean {
        // Only the entity's own class metadata is consulted, whereas hasMethod also walks the
        // superclasses.
        return yClass.findField(name) != null
    }

    @PluginSandbox
    override fun hasMethod(name: String): Boolean {
        // Walks from this type up through each superClass until some level declares a method with
        // the name.
        var cur: YClazz? = yClass
        while (cur != null) {
            if (cur.allMethods.any { it.name == name }) {
                return true
            }
            cur = cur.superClass
        }
        return false
    }

    /**
     * Recomputed on every access through findYClazz, so it follows the current control domain.
     */
    private val yClass: YClazz
        get() = findYClazz(entityType)
}
