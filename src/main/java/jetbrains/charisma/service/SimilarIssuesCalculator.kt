package jetbrains.charisma.service

/**
 * Weighs the scores of issues similar to a sample issue.
 */
object SimilarIssuesCalculator {
    /**
     * An issue of the sample's own project scores this many times higher.
     */
    const val SAME_PROJECT_SCORE_MULTIPLE = 2f

    private const val NOT_SIMILAR_THRESHOLD_SETTING = "jetbrains.youtrack.similarIssues.notSimilarThreshold"

    /**
     * Issues scoring less are not similar; null (when not set) keeps every hit.
     */
    @JvmStatic
    fun getNotSimilarThreshold(): Float? = System.getProperty(NOT_SIMILAR_THRESHOLD_SETTING)?.toFloatOrNull()
}
