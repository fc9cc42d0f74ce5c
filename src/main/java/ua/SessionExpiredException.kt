/*
 * An unchecked exception whose message always reads "No stored session".
 */
package ua

class SessionExpiredException : RuntimeException("No stored session")
