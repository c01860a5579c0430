package jetbrains.youtrack.localization.translators

/**
 * The warning logged when no role carries the source-locale name of the built-in role.
 */
internal class BoundRolesTranslatorToLocaleClosure1x2(private val roleId: String) : () -> Any? {
    override fun invoke(): Any? = "Role $roleId is not found by its name in the source locale, it is not translated"
}
