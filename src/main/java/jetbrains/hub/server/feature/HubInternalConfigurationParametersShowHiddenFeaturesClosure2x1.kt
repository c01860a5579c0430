/*
 * When called with a Boolean, stores it as showHiddenFeatures on the owner's feature DAO, so the
 * owner must be supplied.
 */
package jetbrains.hub.server.feature

class HubInternalConfigurationParametersShowHiddenFeaturesClosure2x1(private val owner: HubInternalConfigurationParameters) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        owner.daoContainer.jetPassFeatureDAO.showHiddenFeatures = it
    }
}
