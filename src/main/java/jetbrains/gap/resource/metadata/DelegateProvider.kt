package jetbrains.gap.resource.metadata

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO

abstract class DelegateProvider<Type : Entity> : Entity() {
    /**
     * POJO entities, or any call without a factory, always get a NotNull delegate seeded by the
     * initializer; the factory is used only for non-POJO entities.
     */
    open fun <Self : Type, Target> doCreateDelegate(initializer: (() -> Target?)? = null, factory: (() -> Delegate<Self, Target?>)? = null): Delegate<Self, Target?> =
            (takeUnless { this is POJO }?.let { factory?.let { it() } }) ?: NotNull(initializer = initializer)


    /**
     * Falls back to a Nullable delegate for POJOs or when no factory is given.
     */
    open fun <Self : Type> doCreateNullableDelegate(factory: (() -> Delegate<Self, *>)? = null): Delegate<Self, *> =
            (takeUnless { this is POJO }?.let { factory?.let { it() } }) ?: Nullable<Self, Any?>(simple(), null)


    open fun <Self : Type> doCreateIntWrapper(initializer: (() -> Int?)? = null): Delegate<Self, Int?> = doCreateDelegate<Self, Int?>(initializer)
    open fun <Self : Type> doCreateByteWrapper(initializer: (() -> Byte?)? = null): Delegate<Self, Byte?> = doCreateDelegate<Self, Byte?>(initializer)
    open fun <Self : Type> doCreateBooleanWrapper(initializer: (() -> Boolean?)? = null): Delegate<Self, Boolean?> = doCreateDelegate<Self, Boolean?>(initializer)
    open fun <Self : Type> doCreateLongWrapper(initializer: (() -> Long?)? = null): Delegate<Self, Long?> = doCreateDelegate<Self, Long?>(initializer)
    open fun <Self : Type> doCreateStringWrapper(initializer: (() -> String?)? = null): Delegate<Self, String?> = doCreateDelegate<Self, String?>(initializer)
    /**
     * Unchecked cast; this is only sound when the factory yields a String delegate.
     */
    open fun <Self : Type> doCreateStringWrapperNullable(): Delegate<Self, String?> = doCreateNullableDelegate<Self>() as Delegate<Self, String?>
    open fun <Self : Type> doCreateTextWrapper(): Delegate<Self, String?> = doCreateNullableDelegate<Self>() as Delegate<Self, String?>

    /**
     * Tells whether the given NotNull delegate has a value set for this entity.
     */
    fun valueSet(delegate: Any): Boolean =
        (delegate as NotNull<*, *>).valueSet(this)

}
