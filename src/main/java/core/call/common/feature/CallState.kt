package core.call.common.feature

/** The fake call's states, posted on EventBus between the call tab and CallManager. */
abstract class CallState {
    /**
     * Idle, Waiting and Finished are single instances, so they compare by identity and are posted
     * as the events themselves.
     */
    object Idle : CallState()
    object Waiting : CallState()
    object Finished : CallState()

    /**
     * delay is in seconds, as in Start.
     */
    class Scheduled(private val delay: Int) : CallState() {
        fun getDelay(): Int = delay
    }

    /** A countdown of delay seconds is running. */
    class Running(private val delay: Int) : CallState() {
        fun getDelay(): Int = delay
    }

    /** Show a call from people/number after delay seconds, ringing and vibrating if asked, in style 1..4. */
    open class Start(
        val delay: Int, val people: String, val number: String,
        val ring: Boolean, val vibrate: Boolean, val style: Int
    ) : CallState()

    /** A Start that replaces the call counting down. */
    class Update(delay: Int, people: String, number: String, ring: Boolean, vibrate: Boolean, style: Int) :
        Start(delay, people, number, ring, vibrate, style)
}
