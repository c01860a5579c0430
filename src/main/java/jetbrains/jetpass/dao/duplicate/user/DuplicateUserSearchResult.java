package jetbrains.jetpass.dao.duplicate.user;

import java.util.List;

/**
 * A search for duplicate users that runs in the background: its progress and the clusters found so far.
 */
public interface DuplicateUserSearchResult {
  String getId();

  SearchProgress getProgress();

  List<DuplicateUserCluster> getClusters();
}
