package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class AssignJPServiceKey : MigrationImpl() {
    override fun apply() {
        // Only services with no key are changed, so keys set earlier stay as they are.
        doUnit("Added %d key(s) to services in %dms", { XdService.query(XdService::key.eq(null)) }) { service ->
            // The service with the well-known UUID "0-0-0-0-0" gets the fixed Hub key, others use their UUID
            service.key = if (service.uuid == "0-0-0-0-0") "jetbrains-hub-service" else service.uuid
        }
    }
}
