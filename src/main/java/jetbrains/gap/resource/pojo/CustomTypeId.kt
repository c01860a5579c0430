package jetbrains.gap.resource.pojo

/**
 * The type id ("$type") of an entity class when short and custom names are on; without it the
 * class's simple name is used.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CustomTypeId(val id: String)
