package jetbrains.youtrack.scripts.loader

import java.io.FileReader
import java.io.InputStreamReader

import jetbrains.youtrack.config.centralManager

import org.graalvm.polyglot.Context
import org.graalvm.polyglot.Source
import org.graalvm.polyglot.Value

// Script sources are read from the file system only in debug mode, when the root is set
val srcRoot: String? by lazy {
    val srcRoot = System.getProperty("jetbrains.youtrack.scriptSourceRoot")
    srcRoot
            ?.takeIf {
                // A blank property or non-debug mode yields null, so scripts then load from the
                // classpath.
                it.isNotBlank()
                        && centralManager.isAppDebugMode
            }
            ?.removeSuffix("/")
            ?.removeSuffix("\\")
}

fun evalAuxScriptSource(ctx: Context, sourcePathInfix: String, path: String): Value =
        (if (srcRoot?.isNotBlank() == true) {
            // Slashes are trimmed from the infix so the joined path has single separators.
            FileReader("$srcRoot/${sourcePathInfix.removePrefix("/").removeSuffix("/")}/${path}")
        } else {
            // The path is classpath-relative; a missing resource gives a null stream, which the
            // reader rejects with an exception.
            InputStreamReader(ScriptsLoader::class.java.classLoader.getResourceAsStream(path))
        }).use { r ->
            Source.newBuilder("js", r, path.substringAfterLast("/"))
                    .build().let { src ->
                        ctx.eval(src)
                    }
        }
