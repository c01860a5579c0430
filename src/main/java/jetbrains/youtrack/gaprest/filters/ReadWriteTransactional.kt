/*
 * Runtime method marker that ReadonlyTransactionUpdaterFilter checks to let GET, OPTIONS or HEAD
 * handlers modify the database.
 */
package jetbrains.youtrack.gaprest.filters

@Target(
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD)
annotation class ReadWriteTransactional
