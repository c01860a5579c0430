package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.user.XdUserGroupRoot
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.beans.factory.FactoryBean
import org.springframework.stereotype.Component

/**
 * The bean "allUsersGroup": the group of all users, looked up in the current transaction each time
 * it is asked for. The user group root makes the group when it is made itself.
 */
@Component("allUsersGroup")
class AllUsersGroupFactoryBean : FactoryBean<XdUserGroup> {
    override fun getObject(): XdUserGroup =
            allUsersGroup().firstOrNull() ?: XdUserGroupRoot.get().let { allUsersGroup().first() }

    private fun allUsersGroup() = XdUserGroup.query(XdUserGroup::allUsersGroup eq true)

    override fun getObjectType() = XdUserGroup::class.java

    override fun isSingleton() = false
}
