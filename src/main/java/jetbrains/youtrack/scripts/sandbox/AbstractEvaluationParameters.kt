package jetbrains.youtrack.scripts.sandbox

/**
 * Named string values that a script keeps between its runs.
 */
interface AbstractEvaluationParameters {
    fun loadValue(key: String): String?

    fun saveValue(key: String, value: String?)

    fun hasValue(key: String): Boolean
}
