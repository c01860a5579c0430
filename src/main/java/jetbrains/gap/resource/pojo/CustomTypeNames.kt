package jetbrains.gap.resource.pojo

/**
 * Set from the request's custom types header (CustomTypeResolverHeaderFilter) for the thread that
 * writes the response.
 */
internal val customNameHeaderProvidedHolder = ThreadLocal<Boolean>()

/**
 * Whether entity type ids are written as short or custom names instead of fully qualified class
 * names: only when the request asked for it.
 */
fun isShortAndCustomNamesEnabled(): Boolean = customNameHeaderProvidedHolder.get() ?: false
