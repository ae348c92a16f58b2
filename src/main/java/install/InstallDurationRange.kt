package install

/** How many minutes installing a firmware takes, at least and at most. */
data class InstallDurationRange(val min: Int, val max: Int)
