package ru.ixlevia.domain.packaging

/**
 * Уровень упаковки в иерархии. Правило вложенности жёсткое: Поддон ⊇ Упак ⊇ Товар.
 * Один и тот же уровень во вложении (паллета в паллете, коробка в коробке) запрещён.
 */
enum class PackageLevel {
    UNIT, BOX, PALLET;

    /**
     * Может ли упаковка уровня [this] содержать упаковку уровня [child]. То же самое и более крупное
     * запрещено строгой иерархией Поддон ⊇ Упак ⊇ Товар; товар никогда не может ничего содержать.
     */
    fun canContain(child: PackageLevel): Boolean =
        when (this) {
            // Explicit branches, not declaration order, decide nesting: a pallet may hold units
            // directly, skipping the box level.
            UNIT -> false
            BOX -> child == UNIT
            PALLET -> child == BOX || child == UNIT
        }
}
