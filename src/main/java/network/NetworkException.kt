package network

/**
 * The server could not be reached or gave no answer.
 */
class NetworkException(cause: Throwable?) : Exception(cause)
