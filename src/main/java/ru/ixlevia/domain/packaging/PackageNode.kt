package ru.ixlevia.domain.packaging

/**
 * Нода дерева агрегации: упаковка [code] уровня [level]. [parent]=null — корень (ни в чём не лежит).
 * [children] хранится как Set<String> — кодов упаковок, НЕ товарных кодов. Заодно этот же Map —
 * reverse index для обхода содержимого.
 */
data class PackageNode(
    val code: String,
    val level: PackageLevel,
    val parent: String? = null,
    val children: Set<String> = emptySet(),
)
