/*
 * Defines the per-type contract that pairs an API details class with its persistent entity type.
 * It covers creation with an optional auth module and owner, updates, wrapping and lookup by
 * prototype.
 */
package jetbrains.jetpass.dao.dnq.api.authority.details

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlin.reflect.KClass

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery

interface UserDetailsSerializer<T : UserDetails, Xd : XdBaseUserDetails> {
    val entityType: XdEntityType<Xd>
    val apiType: KClass<T>
    fun createEntity(item: T, setting: XdAuthModule?, user: XdUser): Xd
    fun updateEntity(xd: Xd, item: T)
    fun wrapEntity(xd: Xd): T
    fun Xd.toItem(): T = wrapEntity(this)

    fun resolveUserDetails(item: T): T?

    fun filterAPIVersionCompatibleUserDetails(source: XdQuery<out XdBaseUserDetails>): XdQuery<XdBaseUserDetails> = source

    fun isAPIVersionCompatibleUserDetails(userDetails: XdBaseUserDetails) = true
}
