/*
 * Defines the shared persistent base for version-control items, such as commits and pull requests,
 * stored as "AbstractVcsItem" entities in the legacy store. It keeps author, message, branch, date
 * and file-count data. Read-only workflow access is granted only to the annotated properties. Each
 * subclass must supply the issue the item belongs to.
 */
package jetbrains.youtrack.integration.persistence.vcs

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

@ApiClass
@ApiDoc("Represents VCS-related items such as commits and pull requests.")
abstract class XdAbstractVcsItem(entity: Entity) : XdEntity(entity) {
    /**
     * Registers the entity type under the name "AbstractVcsItem"; subclasses reuse this base type.
     */
    companion object : XdNaturalEntityType<XdAbstractVcsItem>("AbstractVcsItem", LegacyStoreContainer) {
    }

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The name of the change author, as returned by the VCS.")
    @ApiSince("2018.1.38923")
    var userName by xdStringProp()

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The user who authored the VCS change.")
    @ApiSince("2018.1.38923")
    var user: XdUser? by xdLink0_1(XdUser, onDelete = OnDeletePolicy.FAIL_PER_TYPE { linked, _ ->
        "user for vcs item: " + linked.joinToString(transform = XdAbstractVcsItemUserClosure2x1)
    })

    /**
     * Optional link with no API annotation, so workflows cannot read it.
     */
    var noUserReason: XdNoUserReason? by xdLink0_1(XdNoUserReason)

    var noHubUserReason: XdNoUserReason? by xdLink0_1(XdNoUserReason)

    var date by xdDateTimeProp()

    /**
     * The database column is "comment", but the API exposes it as "text"; it is blob-backed, so
     * long messages fit.
     */
    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)], name = "text", dbName = "comment")
    @ApiDoc("The commit message or pull request description that was provided when the change was applied to the VCS.")
    @ApiSince("2018.1.38923")
    var text by xdBlobStringProp("comment")

    @ApiProperty(access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R)])
    @ApiDoc("The name of the branch that the VCS change was committed to.")
    @ApiSince("2018.1.38923")
    var branch by xdStringProp()

    /**
     * Plain integer with no API exposure.
     */
    var files by xdIntProp()

    @ApiJsDocIgnore
    @ApiMethod(scopes = [])
    open fun deletePermanently() {
        delete()
    }


    abstract val issue: XdIssue

}
