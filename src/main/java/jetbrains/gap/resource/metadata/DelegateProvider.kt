/*
 * Supplies the base entity type that picks property delegates by entity kind, plus extension
 * functions that create each kind of delegate and a reader for POJO property values.
 * Factory-taking helpers go through doCreateDelegate or doCreateNullableDelegate, which ignore the
 * factory for POJO entities and fall back to plain NotNull or Nullable delegates. Typed helpers
 * such as integer and string_required hand their wrapper to PlatformDelegates. getPojo looks up a
 * POJO's stored value by property name and adapts it to the property's declared Java type, using
 * getBaseType to reduce generic types to raw classes.
 */
package jetbrains.gap.resource.metadata

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.delegate.SingleValueResourceFactory
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.UncheckedEnum
import jetbrains.gap.resource.pojo.adapt
import jetbrains.gap.resource.pojo.adaptMapProp
import jetbrains.gap.resource.pojo.adaptNumber
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

abstract class DelegateProvider<Type : Entity> : Entity() {
    /**
     * Chooses in order: for a POJO, a NotNull holding the initializer; otherwise the factory's
     * delegate, or that same NotNull when no factory is given.
     */
    open fun <Self : Type, Target> doCreateDelegate(initializer: (() -> Target?)? = null, factory: (() -> Delegate<Self, Target?>)? = null): Delegate<Self, Target?> =
            (takeUnless { this is POJO }?.let { factory?.let { it() } }) ?: NotNull(initializer = initializer)


    /**
     * Same choice as doCreateDelegate, but the fallback is a Nullable built from simple() with a
     * null starting value.
     */
    open fun <Self : Type> doCreateNullableDelegate(factory: (() -> Delegate<Self, *>)? = null): Delegate<Self, *> =
            (takeUnless { this is POJO }?.let { factory?.let { it() } }) ?: Nullable<Self, Any?>(simple(), null)


    open fun <Self : Type> doCreateIntWrapper(initializer: (() -> Int?)? = null): Delegate<Self, Int?> = doCreateDelegate<Self, Int?>(initializer)
    open fun <Self : Type> doCreateByteWrapper(initializer: (() -> Byte?)? = null): Delegate<Self, Byte?> = doCreateDelegate<Self, Byte?>(initializer)
    open fun <Self : Type> doCreateBooleanWrapper(initializer: (() -> Boolean?)? = null): Delegate<Self, Boolean?> = doCreateDelegate<Self, Boolean?>(initializer)
    open fun <Self : Type> doCreateLongWrapper(initializer: (() -> Long?)? = null): Delegate<Self, Long?> = doCreateDelegate<Self, Long?>(initializer)
    open fun <Self : Type> doCreateStringWrapper(initializer: (() -> String?)? = null): Delegate<Self, String?> = doCreateDelegate<Self, String?>(initializer)
    /**
     * Both string forms reuse the untyped nullable delegate through an unchecked cast to String?,
     * so nothing checks the value type here.
     */
    open fun <Self : Type> doCreateStringWrapperNullable(): Delegate<Self, String?> = doCreateNullableDelegate<Self>() as Delegate<Self, String?>
    open fun <Self : Type> doCreateTextWrapper(): Delegate<Self, String?> = doCreateNullableDelegate<Self>() as Delegate<Self, String?>

    /**
     * Tells whether the given NotNull delegate has a value set for this entity.
     */
    fun valueSet(delegate: Any): Boolean =
        (delegate as NotNull<*, *>).valueSet(this)

}

/**
 * Builds a NotNull straight from metadata with no name and the given factory, skipping the POJO
 * check that doCreateDelegate makes.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.delegate(factory: ResourceFactory<Type, Target>? = null) =
        NotNull<Type, Target>(PropertyMetaData<Type, Target>(null, factory))

/**
 * The metadata is cast from Target? to Target to fit Nullable, and the starting value is null even
 * when Target is non-null.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.nullableDelegate(factory: ResourceFactory<Type, Target?>? = null) =
        Nullable<Type, Target>(PropertyMetaData<Type, Target?>(null, factory) as PropertyMetaData<Type, Target>, null as Target)

/**
 * Goes through doCreateDelegate, so a POJO receiver gets a plain NotNull and the factory is never
 * called.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.delegate(noinline factory: () -> Delegate<Type, out Target>): Delegate<Type, Target> =
        doCreateDelegate<Type, Target>(factory = factory as () -> Delegate<Type, Target?>) as Delegate<Type, Target>

/**
 * The given delegate, made as the factory form makes it (POJO entities get a NotNull one).
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.delegate(value: Delegate<Type, out Target>): Delegate<Type, Target> =
        delegate(factory = { value })

/**
 * The form that names the property type and the entity type of its values; the value starts as null.
 */
@Suppress("UNCHECKED_CAST")
fun <Target, Value : Entity> DelegateProvider<*>.nullableDelegate(): Delegate<DelegateProvider<*>, Target> =
        Nullable<DelegateProvider<*>, Target>(simple(), null as Target)

/**
 * A POJO receiver gets the Nullable fallback from doCreateNullableDelegate instead of the
 * factory's delegate.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.nullableDelegate(noinline factory: () -> Delegate<Type, out Target>): Delegate<Type, Target> =
        doCreateNullableDelegate(factory) as Delegate<Type, Target>

inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.readOnlyDelegate(resource: ReadOnlyResourceFactory<Type, Target>? = null, noinline getter: () -> Target): ReadOnlyDelegate<Type, Target> {
    return ReadOnlyDelegateImpl<Type, Target>(getter, resource)
}

/**
 * Like readOnlyDelegate, but limited to entity-valued targets and defaulting the resource to a new
 * SingleValueResourceFactory.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target : Entity?> Type.editableDelegate(resource: ReadOnlyResourceFactory<Type, Target>? = SingleValueResourceFactory<Type, Target>(), noinline factory: () -> Target): ReadOnlyDelegate<Type, Target> {
    return ReadOnlyDelegateImpl<Type, Target>(factory, resource)
}

inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.cachingReadOnlyDelegate(resource: ReadOnlyResourceFactory<Type, Target>? = null, noinline getter: () -> Target): ReadOnlyDelegate<Type, Target> {
    return CachingReadOnlyDelegateImpl<Type, Target>(getter, resource)
}


/**
 * The getter's nullable return type is cast away, so a null result is not rejected here.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>, Target> Type.lazyDelegate(noinline getter: () -> Target?): NotNullLazy<Type, Target> {
    return NotNullLazy<Type, Target>(getter as () -> Target)
}

inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.integer(noinline initializer: (() -> Int?)? = null) = PlatformDelegates.intValue(doCreateIntWrapper<Type>(initializer))
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.byte(noinline initializer: (() -> Byte?)? = null) = PlatformDelegates.byteValue(doCreateByteWrapper<Type>(initializer))
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.boolean(noinline initializer: (() -> Boolean?)? = null) = PlatformDelegates.booleanValue(doCreateBooleanWrapper<Type>(initializer))
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.long(noinline initializer: (() -> Long?)? = null) = PlatformDelegates.longValue(doCreateLongWrapper<Type>(initializer))
/**
 * Underscore variants forward unchanged to long and boolean.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.long_(noinline initializer: (() -> Long?)? = null) = long(initializer)
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.boolean_(noinline initializer: (() -> Boolean?)? = null) = boolean(initializer)

/**
 * Unlike string() and text(), the required form goes through doCreateDelegate, so it accepts an
 * initializer.
 */
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.string_required(noinline initializer: (() -> String?)? = null) = PlatformDelegates.stringValue(doCreateStringWrapper<Type>(initializer))
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.string() = doCreateStringWrapperNullable<Type>()
inline fun <Type : Base, Base : DelegateProvider<in Base>> Type.text() = doCreateTextWrapper<Type>()

// Reduces a generic type to its raw type, following the first bound of variables and wildcards.
fun getBaseType(type: Type): Type {
    return when (type) {
        is ParameterizedType -> {
            type.rawType
        }
        is TypeVariable<*> -> {
            // Only the first bound is kept: for T extends Number & Comparable<T> the result is
            // Number.
            getBaseType(type.bounds[0])
        }
        is WildcardType -> {
            // A wildcard such as ? extends Foo reduces to Foo; ? super Foo reduces to its upper
            // bound, Object.
            getBaseType(type.upperBounds[0])
        }
        else -> {
            // Plain classes and generic array types come back unchanged.
            type
        }
    }
}

fun <Target> getPojo(thisRef: POJO, property: KProperty<*>): Target {
    val result = thisRef.map[property.name]
    // The branch follows the runtime type of the stored value, not the property's type; a missing
    // key gives null, which reaches the final cast unchanged.
    return when (result) {
        is Map<*, *> -> {
            val type = getBaseType(property.returnType.javaType)
            return adaptMapProp(result, type as Class<Target>, property) as Target
        }
        is String -> {
            val type = getBaseType(property.returnType.javaType)
            // A string becomes an enum constant only when the property's raw class is an enum; any
            // other property gets the string as is.
            if (type is Class<*> && Enum::class.java.isAssignableFrom(type)) {
                UncheckedEnum.valueOf(type, result) as Target
            } else {
                result as Target
            }
        }
        is List<*> -> {
            val type = property.returnType.javaType
            if (type is ParameterizedType) {
                // For a List<Foo> property, whose Java type may hold ? extends Foo, the first type
                // argument reduces to Foo and each element is adapted to it.
                val type = getBaseType(type.actualTypeArguments[0])
                result.map { adapt(it, type as Class<Any>) } as Target
            } else {
                result as Target
            }
        }
        is Number -> {
            val type = property.returnType.javaType
            // The target here is the property's Java type without reduction, for example the
            // primitive int class for a non-null Int property.
            adaptNumber(result, type as Class<*>) as Target
        }
        else -> {
            result as Target
        }

    }
}
