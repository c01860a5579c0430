package jetbrains.youtrack.maintenance

import java.io.File
import jetbrains.youtrack.api.misc.LogFile
import jetbrains.youtrack.api.misc.LogFileService
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component
import jetbrains.jetpass.dao.dnq.api.settings.LogFileService as DebugCategories

/**
 * The files of the log folder (the "jetbrains.youtrack.logDir" start-up parameter): all of them for [LogFile.ALL],
 * else those whose names start with the kind's prefix. The debug categories are those of the log4j2 file service.
 */
@Component("logFileService")
class LogFileServiceImpl : LogFileService {
    @Autowired
    private lateinit var debugCategories: DebugCategories

    override fun getLogFiles(file: LogFile): Iterable<File> {
        val files = System.getProperty("jetbrains.youtrack.logDir")?.let { File(it).listFiles() }.orEmpty().filter { it.isFile }
        return if (file == LogFile.ALL) files else files.filter { it.name.startsWith(file.namePrefix) }
    }

    override fun getDebugCategories(): Iterable<String> = debugCategories.debugCategories

    override fun setDebugCategories(categoriesToDebug: Iterable<String>) {
        debugCategories.debugCategories = categoriesToDebug.toList()
    }
}
