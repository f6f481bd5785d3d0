package session

/** Whose session the viewer runs in; a closing viewer clears it. */
object UserSessionManager {
    var userId: String? = null
        private set

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun clear() {
        userId = null
    }
}
