/*
 * Registers five Spring beans, each a JSONSerializer that copies fields of one duplicate-user
 * search type into its JSON DTO. Each bean pairs a DTO setter with a lambda that calls the
 * matching getter on the source object, which is the lambda's receiver. The types nest: a search
 * result holds an expected duplicate, a list of clusters and a progress object; a cluster holds a
 * list of users; a user holds a reliability. Each of those nested types has its own serializer
 * bean in this class.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUser
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserCluster
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.dao.duplicate.user.SearchProgress
import jetbrains.jetpass.rest.api.serialization.impl.JSONSerializer
import jetbrains.jetpass.rest.dto.DuplicateSearchProgressJSON
import jetbrains.jetpass.rest.dto.DuplicateUserClusterJSON
import jetbrains.jetpass.rest.dto.DuplicateUserJSON
import jetbrains.jetpass.rest.dto.DuplicateUserReliablityJSON
import jetbrains.jetpass.rest.dto.DuplicateUserSearchResultJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class UserDuplicatesSerializers {

    @Bean
    open fun duplicateUserSearchResultSerializer(): JSONSerializer<DuplicateUserSearchResult, DuplicateUserSearchResultJSON> {
        // Generating JSON serializer for jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
        val serializer = JSONSerializer<DuplicateUserSearchResult, DuplicateUserSearchResultJSON>(DuplicateUserSearchResult::class.java, DuplicateUserSearchResultJSON::class.java)
        // The expected duplicate is a DuplicateUser, the same type that duplicateUserSerializer
        // below handles.
        serializer.map<DuplicateUser>(DuplicateUserSearchResultJSON::setExpectedDuplicate, true, {
            getExpectedDuplicate()
        })
        serializer.mapScalar<String?>(DuplicateUserSearchResultJSON::setEmail, true, {
            getEmail()
        })
        // mapVector is used for the cluster list, whose element type DuplicateUserCluster has its
        // own serializer bean below; the email above goes through mapScalar instead of map.
        serializer.mapVector<DuplicateUserCluster>(DuplicateUserSearchResultJSON::setClusters, true, {
            getClusters()
        })
        serializer.map<SearchProgress>(DuplicateUserSearchResultJSON::setProgress, true, {
            getProgress()
        })
        return serializer
    }
    @Bean
    open fun searchProgressSerializer(): JSONSerializer<SearchProgress, DuplicateSearchProgressJSON> {
        // Generating JSON serializer for jetbrains.jetpass.dao.duplicate.user.SearchProgress
        val serializer = JSONSerializer<SearchProgress, DuplicateSearchProgressJSON>(SearchProgress::class.java, DuplicateSearchProgressJSON::class.java)
        // No type argument is given here, so Kotlin infers it from the return type of getStatus.
        serializer.map(DuplicateSearchProgressJSON::setStatus, true, {
            getStatus()
        })
        // totalWork and worked are both copied as plain Int values, so a client can derive a
        // fraction itself; for example, worked 30 of totalWork 120 is 25 percent.
        serializer.map<Int>(DuplicateSearchProgressJSON::setTotalWork, true, {
            getTotalWork()
        })
        serializer.map<Int>(DuplicateSearchProgressJSON::setWorked, true, {
            getWorked()
        })
        return serializer
    }
    @Bean
    open fun duplicateUserClusterSerializer(): JSONSerializer<DuplicateUserCluster, DuplicateUserClusterJSON> {
        // Generating JSON serializer for jetbrains.jetpass.dao.duplicate.user.DuplicateUserCluster
        val serializer = JSONSerializer<DuplicateUserCluster, DuplicateUserClusterJSON>(DuplicateUserCluster::class.java, DuplicateUserClusterJSON::class.java)
        // The cluster-level fields here are all nullable types copied with map, and the member
        // users follow as a list through mapVector.
        serializer.map<String?>(DuplicateUserClusterJSON::setLogin, true, {
            getLogin()
        })
        serializer.map<String?>(DuplicateUserClusterJSON::setName, true, {
            getName()
        })
        serializer.map<String?>(DuplicateUserClusterJSON::setEmail, true, {
            getEmail()
        })
        serializer.map<String?>(DuplicateUserClusterJSON::setJabber, true, {
            getJabber()
        })
        serializer.map<Boolean?>(DuplicateUserClusterJSON::setBanned, true, {
            getBanned()
        })
        serializer.mapVector<DuplicateUser>(DuplicateUserClusterJSON::setUsers, true, {
            getUsers()
        })
        return serializer
    }
    @Bean
    open fun duplicateUserSerializer(): JSONSerializer<DuplicateUser, DuplicateUserJSON> {
        // Generating JSON serializer for jetbrains.jetpass.dao.duplicate.user.DuplicateUser
        val serializer = JSONSerializer<DuplicateUser, DuplicateUserJSON>(DuplicateUser::class.java, DuplicateUserJSON::class.java)
        // The hub id goes through mapScalar, while reliability is a nested object that
        // duplicateUserReliabilitySerializer below handles.
        serializer.mapScalar<String?>(DuplicateUserJSON::setHubId, true, {
            getHubId()
        })
        serializer.map<Reliability>(DuplicateUserJSON::setReliability, true, {
            getReliability()
        })
        return serializer
    }
    @Bean
    open fun duplicateUserReliabilitySerializer(): JSONSerializer<Reliability, DuplicateUserReliablityJSON> {
        // Generating JSON serializer for jetbrains.jetpass.dao.duplicate.user.Reliability
        val serializer = JSONSerializer<Reliability, DuplicateUserReliablityJSON>(Reliability::class.java, DuplicateUserReliablityJSON::class.java)
        // Reliability maps a single Int value, so its DTO gets only one field from this
        // serializer.
        serializer.map<Int>(DuplicateUserReliablityJSON::setValue, true, {
            getValue()
        })
        return serializer
    }
}
