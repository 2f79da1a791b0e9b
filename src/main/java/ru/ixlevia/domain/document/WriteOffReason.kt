package ru.ixlevia.domain.document

/**
 * Why stock leaves the books.
 */
enum class WriteOffReason {
    DAMAGE,

    /** Date-bound — see [requiresExpiry]. */
    EXPIRY,

    INTERNAL_USE,

    SHORTAGE,

    /** The arbitrary case — must carry a comment. */
    OTHER,
    ;

    val requiresComment: Boolean
        get() = this == OTHER

    val requiresExpiry: Boolean
        get() = this == EXPIRY

    companion object {
        /** Decodes by [name], ignoring case and surrounding blanks; an unknown value yields null. */
        fun parse(raw: String): WriteOffReason? {
            // Trimming and upper-casing let " expiry " match EXPIRY, while blank or unknown text
            // finds no entry.
            val key = raw.trim().uppercase()
            return entries.firstOrNull { it.name == key }
        }
    }
}
