package jetbrains.jetpass.userManagement.persistence

import kotlinx.dnq.XdEntity

/**
 * Deletion of an entity that the model keeps for ever.
 */
class IndestructibleEntityException private constructor(message: String, entity: XdEntity) :
    HubConstraintValidationException("indestructible-entity", message, entity.entity) {

    companion object {
        fun cantDeleteRootService(service: XdEntity) = IndestructibleEntityException("Cannot delete root service [$service]", service)
    }
}
