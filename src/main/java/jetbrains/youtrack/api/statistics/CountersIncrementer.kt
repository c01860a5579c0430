package jetbrains.youtrack.api.statistics

interface CountersIncrementer {

  /**
   * Increments user counters by selected count
   * @param feature is a collected statistics feature description
   * @param count is the amount to add to the counter
   * @param ringUserId is the id of the ring user
   * @return the counter value after the increment
   */
  fun incForUser(feature: StatisticsFeatureDescription, count: Long, ringUserId: String): Long
  /**
   * Same contract as incForUser, but the counter is kept for the server rather than one user.
   */
  fun incForServer(feature: StatisticsFeatureDescription, count: Long): Long
}
