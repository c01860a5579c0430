/*
 * Repairs gravatar data in two passes run in order: first deleting gravatars whose user's profile
 * lacks an email, then giving every profile that has an email but no avatar an avatar, so the
 * second pass reattaches gravatars left after the first.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdGravatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import mu.KLogging

class CleanGRAvatarsWithEmptyEmails: MigrationImpl() {

    override fun apply() {
        RefactoringUtil.doUnit(
                { XdGravatar.all().asSequence().filter { it.user.profile.email == null }.asIterable() },
                { it.delete() },
                "Removed %d not associated with emails GRAvatar(s)"
        )
        doUnit(
                "Updated %d userprofile(s) in %dms",
                {
                    XdProfile.query(XdProfile::avatar.eq(null) and XdProfile::email.ne(null))
                },
                {
                    val lostGravatars = XdGravatar.query(XdGravatar::user.matches(XdUser::profile.eq(it)))
                    // Marks whether a gravatar has been met yet: the first one becomes the
                    // profile's avatar, and any later duplicates are logged and deleted.
                    var first = true
                    for (gravatar in lostGravatars) {
                        if (first) {
                            it.avatar = gravatar
                        } else {
                            logger.info("Removed lost GRAvatar")
                            gravatar.delete()
                        }
                        first = false
                    }
                    // Still true means the query returned no gravatar, so a new one is created for
                    // this profile.
                    if (first) {
                        it.avatar = XdGravatar.new(it)
                    }
                }
        )
    }

    companion object : KLogging()
}
