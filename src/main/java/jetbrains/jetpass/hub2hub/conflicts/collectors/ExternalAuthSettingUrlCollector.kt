/*
 * Identifies external password auth modules by their url string: getValue reads the url from an
 * entity, and findFirst looks up a module by that url.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class ExternalAuthSettingUrlCollector(container: ExecutorsContainer) : Collector<String, XdExternalPasswordAuthModule>(container) {

    override fun all() = XdExternalPasswordAuthModule.all()

    override fun getValue(entity: XdExternalPasswordAuthModule) = entity.url

    /**
     * Returns null when no module has this url, and only the first module when several share it.
     */
    override fun findFirst(key: String) = all().firstOrNull(XdExternalPasswordAuthModule::url eq key)

    override val propertyName: String
        get() = "url"
}
