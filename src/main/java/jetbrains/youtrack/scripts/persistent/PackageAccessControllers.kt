package jetbrains.youtrack.scripts.persistent

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The package access controllers of the context; each may refuse an operation on a workflow package.
 */
@Component("packageAccessControllers")
class PackageAccessControllers {
    @Autowired(required = false)
    var controllers: List<PackageAccessController> = emptyList()
}
