package lib.store.state

/** The login flag held in memory while the app runs; the stored one (is_login) is what isLoggedIn() reads. */
object LoginState {
    /**
     * Only in memory, so it is false again each time the process starts.
     */
    private var loggedIn = false

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }
}
