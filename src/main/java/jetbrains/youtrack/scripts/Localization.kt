package jetbrains.youtrack.scripts

/**
 * Message keys of the scripting value resolvers; the callers localize them with their arguments.
 */
object Localization {
    /**
     * Takes the custom field name.
     */
    const val cantSetValue = "CustomFieldValueResolver.Can_t_set_value_{0}"
}
