package jetbrains.jetpass.userManagement.persistence.dnq.oauth

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredStringProp

/**
 * A refresh token given to a client (service) for a user and a scope of services; the scope's
 * convolution is kept to find the token by its scope.
 */
class XdRefreshToken(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdRefreshToken>("JPRefreshToken", SpringStoreContainer)

    var token by xdRequiredStringProp(unique = true)
    var pkce by xdBooleanProp()
    var scopeConvolution by xdRequiredStringProp()
    var user: XdBaseUser by xdLink1(XdBaseUser, onDelete = OnDeletePolicy.CASCADE)
    var client: XdService by xdLink1(XdService, onDelete = OnDeletePolicy.CASCADE)
    val scope: XdMutableQuery<XdService> by xdLink0_N(XdService, onDelete = OnDeletePolicy.CLEAR)
    var creationTime by xdRequiredDateTimeProp()
    var lastAccessTime by xdDateTimeProp()
}
