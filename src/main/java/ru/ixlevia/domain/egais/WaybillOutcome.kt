package ru.ixlevia.domain.egais

/** Decision on the full waybill after reconciliation. */
enum class WaybillOutcome {
    /** Full acceptance. */
    ACCEPT,

    /** Partial acceptance. */
    ACCEPT_PARTIAL,

    /** Reject. */
    REJECT,
}
