package jetbrains.youtrack.zendesk.persistent

// Sets the default status and user resolution policy before running the caller's initializer.
class XdAgreementCompanionNewClosure(private val initializer: XdAgreement.() -> Unit) : (XdAgreement) -> Unit {
    /**
     * Defaults are written first so the caller's initializer can override either of them.
     */
    override fun invoke(agreement: XdAgreement) {
        agreement.status = XdAgreementStatus.PENDING
        agreement.userResolutionPolicy = XdUserResolutionPolicy.CREATE_NEW

        agreement.initializer()
    }
}
