package jetbrains.youtrack.imports.api

/**
 * A user of the source as far as the source names it.
 */
open class UserInfo(val name: String) {
    override fun toString(): String = "UserInfo(name=$name)"
}
