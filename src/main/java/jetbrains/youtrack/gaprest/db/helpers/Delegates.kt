/*
 * Lets DatabaseEntity subclasses declare their stored fields as delegated properties: a blob,
 * single links (child, parent, bidirectional, directed, enum), link collections and plain
 * comparable values read from a TransientEntity. Each public factory builds its wrapper or closure
 * inside a lambda, or passes a closure object, to nullableDelegate or delegate. Inline reified
 * overloads read the target Class from the type argument and call public non-inline *_wrapper
 * functions that construct the wrapper classes. Collection factories route through
 * directed_collection, bidir_collection or child_collection, and each pairs a closure with a
 * LinkMetaData whose resource factory sets how the link is served as a resource.
 */
package jetbrains.youtrack.gaprest.db.helpers

import java.io.InputStream

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.DelegateImpl
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory
import jetbrains.youtrack.gaprest.db.resource.ChildLinkSequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.EnumResourceFactory

import kotlin.reflect.KProperty1

/**
 * A fresh DelegatesBlobClosure is created on each call and passed directly rather than inside a
 * lambda. The value is nullable, so a missing blob reads as null.
 */
fun <Self : DatabaseEntity> Self.blob(): Delegate<Self, InputStream?> {
    return nullableDelegate(DelegatesBlobClosure())
}

/**
 * Kept public and non-inline because public inline functions such as child may only reference
 * public declarations.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> child_wrapper(clazz: Class<Target>, property: KProperty1<Target, Self?>): Delegate<Self, Target?> {
    return ChildWrapper(clazz, property)
}

/**
 * Reified Target lets Target::class.java be read at the call site. Typing property as
 * KProperty1<Target, Self?> makes the compiler reject a back-reference whose type is not Self.
 */
inline fun <Self : DatabaseEntity, reified Target : DatabaseEntity> Self.child(property: KProperty1<Target, Self?>): Delegate<Self, Target?> {
    return nullableDelegate { child_wrapper(Target::class.java, property) }
}

fun <Self : DatabaseEntity, Target : DatabaseEntity> parent_wrapper(clazz: Class<Target>, property: KProperty1<Target, Self?>): Delegate<Self, Target?> {
    return ParentWrapper(clazz, property)
}

/**
 * Same shape as child; only the wrapper class built inside the lambda differs.
 */
inline fun <Self : DatabaseEntity, reified Target : DatabaseEntity> Self.parent(property: KProperty1<Target, Self?>): Delegate<Self, Target?> {
    return nullableDelegate { parent_wrapper(Target::class.java, property) }
}

/**
 * Used for a parent whose back-reference is a collection of Self rather than a single Self.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> parent_many_wrapper(clazz: Class<Target>, property: KProperty1<Target, Collection<Self>?>): Delegate<Self, Target?> {
    return ParentManyWrapper(clazz, property)
}

/**
 * Needed because both parent overloads erase to the same JVM signature once the KProperty1 type
 * arguments are dropped.
 */
@JvmName("parent_many")
inline fun <Self : DatabaseEntity, reified Target : DatabaseEntity> Self.parent(property: KProperty1<Target, Collection<Self>?>): Delegate<Self, Target?> {
    return nullableDelegate { parent_many_wrapper(Target::class.java, property) }
}

// The class argument only serves to infer Target; the reified type is used instead.
inline fun <Self : DatabaseEntity, reified Target : DatabaseEntity> Self.bidir(ignored: Class<Target>, property: KProperty1<Target, Self?>, name: String = property.name): Delegate<Self, Target?> {
    // The link name defaults to property.name, so a back-reference property named owner gives the
    // link name "owner" unless name is passed. Only that name, not the property itself, reaches
    // BidirWrapper.
    return nullableDelegate { BidirWrapper(Target::class.java, name, LinkMetaData<Self, Target?>(null, ChildLinkResourceFactory<Self, Target>())) }
}

/**
 * JvmName is needed for the same erasure clash as parent_many.
 */
@JvmName("bidir_from_many")
inline fun <Self : DatabaseEntity, reified Target : DatabaseEntity> Self.bidir(ignored: Class<Target>, property: KProperty1<Target, Collection<Self>?>, name: String = property.name): Delegate<Self, Target?> {
    return nullableDelegate { BidirFromManyWrapper(Target::class.java, name, LinkMetaData<Self, Target?>(null, ChildLinkResourceFactory<Self, Target>())) }
}

/**
 * The default meta serves the link through ChildLinkResourceFactory; directed_enum passes
 * EnumResourceFactory in its place.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> directed_wrapper(clazz: Class<Target>, meta: LinkMetaData<Self, Target?> = LinkMetaData(null, ChildLinkResourceFactory<Self, Target>())): Delegate<Self, Target?> {
    return DirectedWrapper(clazz, meta)
}

/**
 * Takes clazz explicitly; the reified overload below supplies it from the type argument.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.directed(clazz: Class<Target>): Delegate<Self, Target?> {
    return nullableDelegate { directed_wrapper(clazz) }
}

fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.directed_enum(clazz: Class<Target>): Delegate<Self, Target?> {
    return nullableDelegate { directed_wrapper(clazz, LinkMetaData<Self, Target?>(null, EnumResourceFactory<Self, Target>())) }
}

fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.directed_collection(targetType: Class<out Target>, f: (Self, String, Class<out Target>) -> Collection<Target>): Delegate<Self, Collection<Target>> {
    // Uses delegate, not nullableDelegate, because the collection value itself is typed as
    // non-null.
    return delegate {
        // the link collections are mutable; the resource factory serves them as collections
        @Suppress("UNCHECKED_CAST")
        OneWayDelegateImpl(f as (Self, String, Class<out Target>) -> MutableCollection<Target>, targetType,
                LinkMetaData<Self, MutableCollection<Target>>(null, ChildLinkSequenceResourceFactory<Self, Target>() as ResourceFactory<Self, MutableCollection<Target>?>)) as Delegate<Self, Collection<Target>>
    }
}

/**
 * DelegateImpl receives both f and oppositeName, so the closure is called with the link name, the
 * opposite name and the target type.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.bidir_collection(targetType: Class<out Target>, oppositeName: String, f: (Self, String, String, Class<out Target>) -> Collection<Target>): Delegate<Self, Collection<Target>> {
    return delegate {
        @Suppress("UNCHECKED_CAST")
        DelegateImpl(f, targetType, oppositeName, LinkMetaData<Self, Collection<Target>>(null, ChildLinkSequenceResourceFactory<Self, Target>() as ResourceFactory<Self, Collection<Target>?>))
    }
}

/**
 * Differs from bidir_collection only in the resource factory, which is
 * ChildEntitySequenceResourceFactory and is given targetType.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.child_collection(targetType: Class<out Target>, oppositeName: String, f: (Self, String, String, Class<out Target>) -> Collection<Target>): Delegate<Self, Collection<Target>> {
    return delegate {
        DelegateImpl(f, targetType, oppositeName, LinkMetaData<Self, Collection<Target>>(null, ChildEntitySequenceResourceFactory<Self, Target>(targetType) as ResourceFactory<Self, Collection<Target>?>))
    }
}

/**
 * One shared closure object is cast to the function type for each Self and Target pair.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.directed_many(clazz: Class<Target>): Delegate<Self, Collection<Target>> {
    return directed_collection(clazz, DelegatesDirectedManyClosure as (Self, String, Class<out Target>) -> Collection<Target>)
}

/**
 * The receiver is typed DatabaseEntity, so Self resolves to DatabaseEntity and not to the
 * declaring subclass.
 */
inline fun <reified Target : DatabaseEntity> DatabaseEntity.directed_many(): Delegate<DatabaseEntity, Collection<Target>> = directed_many(Target::class.java)

inline fun <reified Target : DatabaseEntity> DatabaseEntity.directed(): Delegate<DatabaseEntity, Target?> = directed(Target::class.java)

/**
 * name is passed as the opposite link name to bidir_collection.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.virtual(oppositeType: Class<Target>, name: String): Delegate<Self, Collection<Target>> {
    return bidir_collection(oppositeType, name, DelegatesVirtualClosure as (Self, String, String, Class<out Target>) -> Collection<Target>)
}

/**
 * Many targets point back to Self through a single-valued property; name defaults to that
 * property's name.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.bidir_many(clazz: Class<Target>, property: KProperty1<Target, Self?>, name: String = property.name): Delegate<Self, Collection<Target>> {
    return bidir_collection(clazz, name, DelegatesBidirManyClosure as (Self, String, String, Class<out Target>) -> Collection<Target>)
}

/**
 * Both sides are collections; name defaults to property.name as in bidir_many.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.bidir_many_many(clazz: Class<Target>, property: KProperty1<Target, Collection<Self>?>, name: String = property.name): Delegate<Self, Collection<Target>> {
    return bidir_collection(clazz, name, DelegatesBidirManyManyClosure as (Self, String, String, Class<out Target>) -> Collection<Target>)
}

/**
 * Routes through child_collection, so the targets are served by ChildEntitySequenceResourceFactory
 * rather than as plain links.
 */
fun <Self : DatabaseEntity, Target : DatabaseEntity> Self.child_many(clazz: Class<Target>, property: KProperty1<Target, Self?>, name: String = property.name): Delegate<Self, Collection<Target>> {
    return child_collection(clazz, name, DelegatesChildManyClosure as (Self, String, String, Class<out Target>) -> Collection<Target>)
}

/**
 * Type is bounded by DelegateProvider rather than DatabaseEntity, so any provider can read a
 * comparable value stored on the given TransientEntity under oppositeName.
 */
inline fun <Type : Base, Base: DelegateProvider<Base>, reified Target : Comparable<Target>> Type.entity_property(entity: TransientEntity, oppositeName: String): Delegate<Type, Target> {
    return nullableDelegate(DelegatesEntityPropertyClosure(entity, oppositeName) as () -> Delegate<Type, Target>)
}

/**
 * Same as entity_property but passed to delegate instead of nullableDelegate.
 */
inline fun <Type : Base, Base: DelegateProvider<Base>, reified Target : Comparable<Target>> Type.entity_property_required(entity: TransientEntity, oppositeName: String): Delegate<Type, Target> {
    return delegate(DelegatesEntityPropertyRequiredClosure(entity, oppositeName) as () -> Delegate<Type, Target>)
}
