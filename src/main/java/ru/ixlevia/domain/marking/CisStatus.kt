package ru.ixlevia.domain.marking

/**
 * Lifecycle status of a single cis (unique marking code) instance as known to this WMS.
 */
enum class CisStatus {
    REGISTERED,
    IN_CIRCULATION,
    AGGREGATED,
    RETURNED,
    SOLD,
    /**
     * Terminal: CisLifecycle accepts no transition out of WITHDRAWN.
     */
    WITHDRAWN;
}
