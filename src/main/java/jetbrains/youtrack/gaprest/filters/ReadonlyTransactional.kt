/*
 * Runtime method marker that makes ReadonlyTransactionUpdaterFilter forbid database writes for
 * handlers of non-GET/OPTIONS/HEAD requests.
 */
package jetbrains.youtrack.gaprest.filters

@Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD)
annotation class ReadonlyTransactional
