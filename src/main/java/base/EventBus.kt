package base

/**
 * Holds the screen that takes app events while it is in the foreground.
 */
class EventBus {
    var listener: Any? = null
        private set

    fun register(listener: Any) {
        this.listener = listener
    }

    fun unregister() {
        listener = null
    }
}
