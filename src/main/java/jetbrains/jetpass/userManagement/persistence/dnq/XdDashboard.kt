package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredStringProp

/**
 * A dashboard: its widgets and layout as JSON, its owner, and the users that keep it in their lists.
 */
class XdDashboard(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdDashboard>("JPDashboard") {
        fun new(name: String, owner: XdBaseUser?, json: String?): XdDashboard = new {
            initUUID()
            this.name = name
            this.owner = owner
            this.json = json
        }
    }

    var name by xdRequiredStringProp(trimmed = true)
    var owner: XdBaseUser? by xdLink0_1(XdBaseUser, onTargetDelete = OnDeletePolicy.CLEAR)
    var json by xdBlobStringProp()

    /** The users' links to this dashboard; they go with it. */
    val referenceOppositeLink: XdMutableQuery<XdUserDashboard> by xdChildren0_N(XdUserDashboard::reference, dbPropertyName = "userDashboards")

    val userDashboards: XdMutableQuery<XdUserDashboard>
        get() = referenceOppositeLink

    override val presentation: String
        get() = name
}
