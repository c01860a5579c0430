package jetbrains.jetpass.userManagement.persistence.backup

import jetbrains.exodus.backup.BackupStrategy
import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.backup.FileDescriptor
import jetbrains.exodus.backup.VirtualFileDescriptor
import java.io.File

/** Backs up the files of [folder] (and of its subfolders) under the folder [name] of the archive. */
class FolderBackupStrategy(private val name: String, private val folder: File) : Backupable {
    override fun getBackupStrategy(): BackupStrategy = object : BackupStrategy() {
        override fun getContents(): Iterable<VirtualFileDescriptor> =
            folder.walkTopDown().filter { it.isFile }.map { file ->
                val relative = file.parentFile.relativeTo(folder).invariantSeparatorsPath
                FileDescriptor(file, if (relative.isEmpty()) name else "$name/$relative")
            }.toList()
    }
}
