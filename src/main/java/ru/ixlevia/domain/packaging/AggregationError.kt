package ru.ixlevia.domain.packaging

import ru.ixlevia.domain.DomainError

/**
 * Отказы движка агрегации. Сабтайп [DomainError], без инфраструктурных деталей.
 */
sealed interface AggregationError : DomainError {
    /** Вложенность по уровням нарушена (упаковка не может быть потомком такой же/меньшей). */
    data class IllegalNesting(val parent: PackageLevel, val child: PackageLevel) : AggregationError

    /** Упаковка не может встраиваться сама в себя (или в своего потомка — круг). */
    data class SelfContainment(val code: String) : AggregationError

    /** Упаковка уже находится в другой — включать её под нового родителя нельзя. */
    data class AlreadyContained(val code: String, val currentParent: String) : AggregationError

    /** Упаковка пуста — нечего распаковывать. */
    data class EmptyPackage(val code: String) : AggregationError

    /** Упаковка неизвестна в переданном наборе нод. */
    data class UnknownPackage(val code: String) : AggregationError
}
