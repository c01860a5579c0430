/*
 * Backfills refresh tokens whose creation or last-access time is null: a missing creation time
 * becomes the migration's start time, and a missing last-access time copies the creation time.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.util.isDefined
import org.joda.time.DateTime
import kotlin.sequences.asIterable

class SetRefreshTokenCreateAndLastAccessTime : MigrationImpl() {

    override fun apply() {
        val now = DateTime.now()
        RefactoringUtil.doUnit(
                { XdRefreshToken.query((XdRefreshToken::lastAccessTime eq null) or (XdRefreshToken::creationTime eq null)).asSequence().asIterable() },
                {
                    if (!it.isDefined(XdRefreshToken::creationTime)) {
                        it.creationTime = now
                    }
                    if (!it.isDefined(XdRefreshToken::lastAccessTime)) {
                        // This comes after the creationTime step, so a token lacking both fields
                        // gets lastAccessTime equal to now.
                        it.lastAccessTime = it.creationTime
                    }
                },
                "Processed %d refresh token(s)")
    }

}
