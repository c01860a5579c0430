/*
 * Keeps each role's permission set consistent with permission implication links by reacting to
 * entity events inside the same transaction. The role listener expands a role with implied
 * permissions when it is created or when permissions are added, and strips dependent permissions
 * when permissions are removed. The permission listener drops a permission from roles that lack
 * its newly implied permission. Both listeners are registered with the multiplexer after
 * construction and unregistered before destruction.
 */
package jetbrains.jetpass.userManagement.persistence.listener

import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import javax.inject.Inject

import jetbrains.exodus.entitystore.EventsMultiplexer
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.listener.removeListener
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.not
import kotlinx.dnq.query.query
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getRemovedLinks

import org.springframework.stereotype.Component

/**
 * Listener that adds implied permissions to roles and removes dependent
 * permissions from them.
 */
@Component
class ImpliedPermissionsListener @Inject constructor(
    val eventsMultiplexer: EventsMultiplexer
) {

    /**
     * Runs synchronously, so its changes join the transaction that created or changed the role.
     */
    private val roleListener = object : XdEntityListener<XdRole> {

        override fun addedSync(added: XdRole) {
            // Adds every implied permission of the role's initial permissions; distinct()
            // deduplicates across overlapping implication chains.
            added.permissions.addAll(
                added.permissions.asIterable().flatMap { it.allImpliedPermissions }.distinct()
            )
        }

        override fun updatedSync(old: XdRole, current: XdRole) {
            // Removals run before additions, so dependents of removed permissions go first and
            // implications of added ones are then applied on top.
            current.permissions.removeAll(
                old.getRemovedLinks(XdRole::permissions).asIterable().flatMap { it.allDependentPermissions }.distinct()
            )
            current.permissions.addAll(
                old.getAddedLinks(XdRole::permissions).asIterable().flatMap { it.allImpliedPermissions }.distinct()
            )
        }
    }

    private val permissionListener = object : XdEntityListener<XdPermission> {
        override fun updatedSync(old: XdPermission, current: XdPermission) {
            // For each newly added implied link, a role holding current without that implied
            // permission loses current, rather than gaining the implied one.
            for (implied in old.getAddedLinks(XdPermission::impliedPermissions).asSequence()) {
                // should remove current permission from every role that does not contain an
                // implied permission
                XdRole.query(
                    (XdRole::permissions contains current) and not(XdRole::permissions contains implied)
                ).asSequence().forEach { role ->
                    role.permissions.remove(current)
                }
            }
        }
    }

    @PostConstruct
    fun startListen() {
        // Registration is undone in stopListen.
        eventsMultiplexer.addListener(XdRole, roleListener)
        eventsMultiplexer.addListener(XdPermission, permissionListener)
    }

    @PreDestroy
    fun stopListen() {
        eventsMultiplexer.removeListener(XdRole, roleListener)
        eventsMultiplexer.removeListener(XdPermission, permissionListener)
    }
}
