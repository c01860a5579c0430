/*
 * Presents script sources from a ScriptSourceProvider to the GraalVM module loader as a flat,
 * read-only virtual file system. parsePath rewrites require paths: it maps anything after
 * node_modules under a per-instance ROOT_FOLDER and appends .js where needed. newByteChannel turns
 * the resulting path back into a script name and returns its source from memory. Every path is
 * reported as an accessible regular file, and directory creation, listing and deletion throw.
 */
package jetbrains.youtrack.scripts.persistent

import java.net.URI
import java.nio.channels.SeekableByteChannel
import java.nio.file.AccessMode
import java.nio.file.DirectoryStream
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.FileAttribute

import jetbrains.youtrack.scripts.restricted.ScriptSourceProvider

import org.apache.commons.compress.utils.SeekableInMemoryByteChannel
import org.graalvm.polyglot.io.FileSystem

class ScriptsFileSystem(val scriptSourceProvider: ScriptSourceProvider) : FileSystem {

    val ROOT_FOLDER = "dir${System.currentTimeMillis()}"

    /**
     * Paths ending with any of these are returned without an added .js extension.
     */
    val SUFFIXES_TO_IGNORE = setOf(".js", ".json", ROOT_FOLDER, "$ROOT_FOLDER/", "node_modules", "node_modules/")

    override fun readAttributes(path: Path?, attributes: String?, vararg options: LinkOption?): Map<String, Any> {
        return mapOf("isRegularFile" to true)
    }

    override fun checkAccess(path: Path, modes: MutableSet<out AccessMode>, vararg linkOptions: LinkOption?) {
    }

    override fun toAbsolutePath(path: Path): Path = path

    override fun parsePath(uri: URI): Path = parsePath(uri.path)
    override fun parsePath(path: String): Path {
        if (path.isEmpty()) {
            return Paths.get(path)
        }

        // Example: "node_modules/lib/util" splits into "" and "/lib/util" and becomes ROOT_FOLDER
        // + "/lib/util"; since no ignored suffix matches, it ends as "<ROOT_FOLDER>/lib/util.js".
        // A path such as "conf.json" is returned unchanged.
        val shouldAddSuffix = SUFFIXES_TO_IGNORE.none { ignoredSuffix -> path.endsWith(ignoredSuffix) }

        val split = path.split("node_modules")
        val rp = if (split.size > 1) {
            ROOT_FOLDER + split.last()
        } else {
            path
        }
        return Paths.get(if (shouldAddSuffix) "$rp.js" else rp)
    }


    override fun toRealPath(path: Path, vararg linkOptions: LinkOption?): Path {
        return path
    }

    override fun createDirectory(dir: Path?, vararg attrs: FileAttribute<*>?): Nothing {
        throw UnsupportedOperationException("ScriptFileSystem#createDirectory is not supported")
    }

    override fun newDirectoryStream(dir: Path?, filter: DirectoryStream.Filter<in Path>?): Nothing {
        throw UnsupportedOperationException("ScriptFileSystem#newDirectoryStream is not supported")
    }

    override fun delete(path: Path): Nothing {
        throw UnsupportedOperationException("ScriptFileSystem#delete is not supported")
    }

    /**
     * Strips everything up to the last ROOT_FOLDER prefix, plus the .js extension, from the path's
     * URI, so "<ROOT_FOLDER>/lib/util.js" is looked up as "lib/util". The found source's bytes are
     * served from memory.
     */
    override fun newByteChannel(path: Path, options: MutableSet<out OpenOption>, vararg attrs: FileAttribute<*>?): SeekableByteChannel {
        val s = path.toUri().toString()
        val str = s
                .substringAfterLast("$ROOT_FOLDER/node_modules/")
                .substringAfterLast("$ROOT_FOLDER/")
                .removeSuffix(".js")
        return SeekableInMemoryByteChannel(scriptSourceProvider.find(str).toByteArray())
    }

}
