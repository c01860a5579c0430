package jetbrains.youtrack.core.persistent.issue

// Keeps only issues that are neither deleted nor drafts
internal object XdIssueCompanionINMEMORYDRAFTANDDELETEDFILTERClosure : (XdIssue) -> Boolean {
    /**
     * Both flags must be false; a deleted draft and a live draft are dropped alike.
     */
    override fun invoke(it: XdIssue) = !it.deleted && !it.isDraft
}
