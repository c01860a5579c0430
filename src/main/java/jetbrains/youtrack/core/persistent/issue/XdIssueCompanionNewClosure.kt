package jetbrains.youtrack.core.persistent.issue

// Default initializer that leaves the issue unchanged
internal object XdIssueCompanionNewClosure : (XdIssue) -> Unit {
    /**
     * Deliberately empty so callers without custom setup can pass a no-op initializer.
     */
    override fun invoke(issue: XdIssue) {
    }
}
