package tracking

/** Counts the comments this user wrote, per live. */
object CommentCreationTracker {
    private val counts = HashMap<Long, Int>()

    fun onCommentCreated(liveId: Long) {
        counts[liveId] = (counts[liveId] ?: 0) + 1
    }

    fun count(liveId: Long): Int = counts[liveId] ?: 0
}
