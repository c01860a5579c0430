/*
 * Counts users not banned into a UserCountStore, seeding it after construction and refreshing it
 * on each updateUserCount call. getMaxUserCountToday returns the store's debounced daily maximum.
 */
package jetbrains.jetpass.userManagement.usage

import javax.annotation.PostConstruct
import javax.inject.Named

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

import org.springframework.context.annotation.Scope

@Named("userCountUpdater")
@Scope("local")
open class UserCountUpdater {

    private val store = UserCountStore()

    fun getMaxUserCountToday(): Int = store.maxUserCountToday

    @PostConstruct
    fun init() {
        store.init(countUsers())
    }

    @Suppress("unused")
    fun updateUserCount() {
        store.update(countUsers())
    }

    fun countUsers(): Int = legacyTransactional(true) {
        XdBaseUser.query(XdBaseUser::banned ne true).size()
    }
}
