/*
 * Fills in the code, message key and processor type of an Upsource no-user reason on the passed
 * entity.
 */
package jetbrains.youtrack.integration.persistence

 internal object XdNoUserReasonCompanionUPSOURCENOUSERClosure2 : (XdNoUserReason) -> Unit {
        override fun invoke(noUserReason: XdNoUserReason) {
            noUserReason.code = 1
            noUserReason.messageKey = "upsource.nouser"
            noUserReason.processorType = "UpsourceChangesProcessor"
        }
    }
