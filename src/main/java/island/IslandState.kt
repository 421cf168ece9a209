package island

/** What a live island shows: a title, a subtitle, a progress fraction (null = none) and when it lapses. */
data class IslandState(val title: String, val subtitle: String, val fraction: Float?, val expiresAt: Long)
