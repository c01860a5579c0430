/*
 * Exposes profile attribute prototypes at /profileattributeprototypes through the generic mutable
 * DAO resource, which needs only the DAO.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.dao.api.settings.ProfileAttributePrototypeDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.settings.JetPassProfileAttributePrototypeDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON
import jetbrains.jetpass.spring.SpringUtils

/**
 * @see /profileattributeprototypes
 */
@Path("/profileattributeprototypes")
@OAuth
class ProfileAttributePrototypeDAOResource : MutableDAOResource<ProfileAttributePrototype, ProfileAttributePrototypeJSON, ProfileAttributePrototypeDAO>() {

    /**
     * The container is resolved as a Spring bean through SpringUtils.bean().
     */
    private val daoContainer: JetPassDAOContainer by SpringUtils.bean()
    /**
     * The DAO is read from the container on each access, and the declared type narrows
     * ProfileAttributePrototypeDAO to the JetPass implementation.
     */
    override val dao: JetPassProfileAttributePrototypeDAO
        get() = daoContainer.jetPassProfileAttributePrototypeDAO

}
