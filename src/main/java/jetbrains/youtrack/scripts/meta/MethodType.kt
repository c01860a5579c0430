package jetbrains.youtrack.scripts.meta

/**
 * How a scripting method is called: on an entity, on its type, or as the type's constructor.
 */
enum class MethodType {
    INSTANCE, STATIC, CONSTRUCTOR;

    /**
     * Words that name the kind of call in messages, e.g. "static method Issue.find".
     */
    fun description(): String = when (this) {
        INSTANCE -> "method"
        STATIC -> "static method"
        CONSTRUCTOR -> "constructor"
    }
}
