package ru.ixlevia.domain.egais

/**
 * How an incoming waybill is accepted.
 */
enum class AcceptanceMode {
    FULL,
    SELECTIVE,
    /**
     * acceptMark does no waybill matching here, but it still rejects duplicates.
     */
    BY_DOCUMENT,
}
