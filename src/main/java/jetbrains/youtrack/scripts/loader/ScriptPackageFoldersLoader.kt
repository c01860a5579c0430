package jetbrains.youtrack.scripts.loader

import org.springframework.core.io.support.PathMatchingResourcePatternResolver

/**
 * Loads the packages that lie under rootFolderPath (on the class path, or a file: URL): each folder with a package.json
 * is a package, its .js files are its scripts.
 */
open class ScriptPackageFoldersLoader(val rootFolderPath: String, scriptGroup: String) : ScriptsLoader(scriptGroup) {

    override fun getPackages(): Iterable<PackageDistribution> {
        val resolver = PathMatchingResourcePatternResolver(ScriptPackageFoldersLoader::class.java.classLoader)
        // a root with a URL scheme (file:/...) is a folder of its own, any other one a folder of the class path
        val root = if (rootFolderPath.contains(":")) rootFolderPath.removeSuffix("/")
        else "classpath*:" + rootFolderPath.removePrefix("/").removeSuffix("/")
        return resolver.getResources("$root/**/package.json").map { json ->
            val info = json.inputStream.use { packageJsonMarshaller.read(it) }
            val scripts = json.createRelative("").let { folder ->
                resolver.getResources(folder.url.toString() + "*.js")
            }.filter { it.filename != null }.sortedBy { it.filename }.map { ScriptFile(it.filename!!.removeSuffix(".js"), it.url) }
            PackageDistribution(info, scripts)
        }
    }
}
