package jetbrains.jetpass.userManagement.persistence.text.processor

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.filterIsInstance

/**
 * The properties of one kind of user details (a login of an auth module) feed the text index of the
 * user who owns the details; [init] names those properties with prop().
 */
fun <XD : XdBaseUserDetails> userDetailsTextExtractor(
    detailsType: XdEntityType<out XD>,
    init: LinkTextExtractorBuilder<XD, XdUser>.() -> Unit
): TextExtractor<XD, XdUser> = LinkTextExtractorBuilder<XD, XdUser>(detailsType, XdUser).apply {
    val detailsOfType = listenEntityType
    target = { user }
    // Only the user's details of this kind are sources of the user's index.
    sources = { details.filterIsInstance(detailsOfType) }
    init()
}.build()
