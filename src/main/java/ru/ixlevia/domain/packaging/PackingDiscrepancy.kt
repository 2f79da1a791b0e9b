/*
 * Reports missing and unexpected codes; clean only when both are empty.
 */
package ru.ixlevia.domain.packaging

data class PackingDiscrepancy(val missing: Set<String>, val unexpected: Set<String>) {
    val isClean: Boolean get() = missing.isEmpty() && unexpected.isEmpty()
}
