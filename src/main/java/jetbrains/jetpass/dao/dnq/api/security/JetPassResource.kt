/*
 * Presents a persisted resource entity as a read-only API object. Each getter opens its own
 * legacyTransactional block and reads one value from the entity, so every call reads afresh and
 * nothing is cached. getService builds a new service wrapper on each call. getProject returns the
 * project wrapper only when the project DAO allows reading it, and null otherwise.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassIdItem
import jetbrains.jetpass.dao.dnq.api.JetPassService
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource

class JetPassResource(xd: XdResource, container: JetPassDAOContainer) : JetPassIdItem<XdResource>(xd, container), Resource {

    override fun getService(): JetPassService {
        return legacyTransactional {
            JetPassService(xd.service, container)
        }
    }

    override fun getId(): String = legacyTransactional {
            xd.uuid
        }

    override fun getKey(): String {
        return legacyTransactional {
            xd.key
        }
    }

    override fun getType(): String? {
        return legacyTransactional {
            xd.type
        }
    }

    override fun getHomeUrl(): String? {
        return legacyTransactional {
            xd.absoluteHomeURL
        }
    }

    override val name: String
        get() = legacyTransactional {
            xd.name
        }

    override fun getProject(): Project? {
        return legacyTransactional {
            xd.project.wrapIfCanReadOrNull(container.jetPassProjectDAO)
        }
    }
}
