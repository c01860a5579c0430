/*
 * Lists mail folder names for a mailbox and caches one pending load per url/login/password key.
 * getFolders waits on the cached future, then always queues a fresh load in its place, so this
 * caller gets the older result while later callers get a newer list. Each load runs as a queued
 * user-action job. The job opens the store and walks folders depth-first up to DOWNLOAD_LIMIT
 * names, stopping early if the mailbox lifecycle reports canceling.
 */
package jetbrains.youtrack.mailbox.service

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

import javax.mail.Folder
import javax.mail.MessagingException

import jetbrains.charisma.persistent.TransactionalImpersonatingJob
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle
import jetbrains.youtrack.mailbox.openStore
import jetbrains.youtrack.mailbox.persistence.XdMailProtocol
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class FolderService {
    companion object : KLogging() {
        const val DOWNLOAD_LIMIT = 100
    }

    internal val cachedFolders = ConcurrentHashMap<String, Future<List<String>>>()
    internal val XdMailbox.cacheKey get() = "${url}|${login}|${password}"

    fun getFolders(mailbox: XdMailbox): Iterable<String> {
        // Reuses the future already stored for this key if there is one, otherwise starts a load,
        // then blocks until that load finishes.
        val future = cachedFolders.computeIfAbsent(mailbox.cacheKey) { loadFoldersAsync(mailbox) }
        val folders = try {
            future.get()
        } finally {
            // This runs even when get throws, so a failed load is replaced by a new attempt
            // instead of staying cached.
            cachedFolders[mailbox.cacheKey] = loadFoldersAsync(mailbox)
        }
        return folders
    }

    internal fun loadFoldersAsync(mailbox: XdMailbox): Future<List<String>> {
        val future = CompletableFuture<List<String>>()
        userActionJobProcessor.queue(object : TransactionalImpersonatingJob() {
            override fun doExecute() {
                try {
                    future.complete(loadFolders(mailbox))
                } catch (e: Throwable) {
                    future.completeExceptionally(e)
                    // The failure is put on the future before rethrowing, so a caller blocked in
                    // getFolders gets the error rather than waiting forever, while the job itself
                    // still fails.
                    throw e
                }
            }
        })
        return future
    }

    private fun loadFolders(mailbox: XdMailbox): List<String> =
        when (mailbox.protocol) {
            // POP has a single mailbox folder, so no connection is opened.
            XdMailProtocol.POP, XdMailProtocol.POPS -> listOf("INBOX")
            else -> {
                val result = mutableListOf<String>()
                transactional {
                    try {
                        mailbox.openStore { store ->
                            try {
                                var count = 0
                                val folders = mutableListOf<Folder>(store.defaultFolder)
                                // Taking the last element each time makes this a stack, so the
                                // walk is depth-first. The count caps the number of names, so at
                                // most 100 are returned even when more folders are still queued.
                                while (folders.isNotEmpty() && count < DOWNLOAD_LIMIT) {
                                    if (mailboxLifecycle.isCanceling(mailbox)) {
                                        // This leaves only the openStore lambda, so names gathered
                                        // so far are still filtered and returned.
                                        return@openStore
                                    }

                                    val folder = folders.removeAt(folders.size - 1)
                                    result += folder.fullName
                                    count++

                                    if (folder.type and Folder.HOLDS_FOLDERS != 0) {
                                        folders.addAll(folder.list())
                                    }
                                }
                            } catch (e: MessagingException) {
                                logger.warn("${mailbox.debugString} Can't get list of folders", e)
                            }
                        }
                    } catch (e: MessagingException) {
                        logger.warn("${mailbox.debugString} Can't connect to get list of folders", e)
                    }
                }

                // Drops null and blank names and sorts the rest alphabetically.
                result.filterNotNull().filter { it.isNotBlank() }.sorted()
            }
        }
}
