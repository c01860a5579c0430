/*
 * Answers GET /features/enabled with a JSON list of enabled feature keys: the feature container's
 * enabled keys first, then each FeatureFlag key that the feature DAO reports enabled, checked
 * inside daoAction.
 */
package jetbrains.hub.server.feature

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag

@Path("/features")
@Produces("application/json;charset=UTF-8")
class FeaturesResource {
    private val featureContainer: FeatureContainer by SpringUtils.bean()
    private val daoContainer: JetPassDAOContainer by SpringUtils.bean()

    @GET
    @Path("/enabled")
    @OAuth(ignoreEUConsent = true)
    fun getEnabled() : List<String> = featureContainer.enabled.toList() + daoAction {
        // The two lists are joined with plus, which keeps duplicates, so a key enabled in both
        // sources appears twice.
        daoContainer.jetPassFeatureDAO.let { featureDAO ->
            FeatureFlag.values.map { it.key }.filter { featureDAO.isEnabledSafe(it) }
        }
    }
}
