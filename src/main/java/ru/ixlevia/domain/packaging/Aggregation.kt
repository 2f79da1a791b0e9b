package ru.ixlevia.domain.packaging

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * Система учёта упаковки и агрегации (СКЗ код → кросс-код упаковки → грузовое место).
 *
 * Движок проверяет только структурные инварианты дерева упаковок; флоу-валидация (например, включение
 * только в что сканированный код) остаётся на уровне UI.
 *
 * Reverse index (parent → children) хранится прямо в [PackageNode.children] — отдельный индекс не
 * нужен (один источник правды, нет рассинхрона).
 */
object Aggregation {

    /**
     * Включить [childCode] в [parentCode]. `ok(known')` с обновлёнными нодами или `err(error)`.
     * Полностью чистая функция.
     */
    fun aggregate(
        known: Map<String, PackageNode>,
        parentCode: String,
        childCode: String,
    ): DomainResult<Map<String, PackageNode>> {
        if (parentCode == childCode) return err(AggregationError.SelfContainment(parentCode))
        val parent = known[parentCode] ?: return err(AggregationError.UnknownPackage(parentCode))
        val child = known[childCode] ?: return err(AggregationError.UnknownPackage(childCode))
        // правило вложенности по уровням
        if (!parent.level.canContain(child.level)) {
            return err(AggregationError.IllegalNesting(parent.level, child.level))
        }
        // у ребёнка уже другой родитель
        child.parent?.let { current ->
            if (current != parentCode) return err(AggregationError.AlreadyContained(childCode, current))
        }
        // защита от круга — иначе родитель оказался бы внутри своего же потомка
        if (isAncestor(known, ancestor = childCode, of = parentCode)) {
            return err(AggregationError.SelfContainment(childCode))
        }
        // ok — обновляем обе ноды: ребёнок получает parent, родитель — child в children.
        val result = known +
            (childCode to child.copy(parent = parentCode)) +
            (parentCode to parent.copy(children = parent.children + childCode))
        return ok(result)
    }

    /**
     * Убрать один уровень: у [childCode] сбрасывает parent, родитель (если был) убирает ребёнка из children.
     * Идемпотентно по отсутствию родителя (no-op с parent==null), падает только если нода или родитель неизвестны.
     */
    fun disaggregate(
        known: Map<String, PackageNode>,
        childCode: String,
    ): DomainResult<Map<String, PackageNode>> {
        val child = known[childCode] ?: return err(AggregationError.UnknownPackage(childCode))
        val parentCode = child.parent ?: return ok(known)
        val parent = known[parentCode] ?: return err(AggregationError.UnknownPackage(parentCode))
        val result = known +
            (childCode to child.copy(parent = null)) +
            (parentCode to parent.copy(children = parent.children - childCode))
        return ok(result)
    }

    /**
     * Распаковать упаковку (не рекурсивно): ломает только прямые связи [parentCode] ↔ [children],
     * внуки остаются внутри своих непосредственных родителей. Падает, если парент неизвестен или пуст.
     */
    fun disaggregateAll(
        known: Map<String, PackageNode>,
        parentCode: String,
    ): DomainResult<Map<String, PackageNode>> {
        val parent = known[parentCode] ?: return err(AggregationError.UnknownPackage(parentCode))
        if (parent.children.isEmpty()) return err(AggregationError.EmptyPackage(parentCode))
        var result = known
        for (ch in parent.children) {
            // getValue throws if a listed child is missing from known, so every code in children
            // must also be a key of known.
            val childNode = result.getValue(ch)
            result = result + (ch to childNode.copy(parent = null))
        }
        result = result + (parentCode to parent.copy(children = emptySet()))
        return ok(result)
    }

    /**
     * Все вложенные упаковки упаковки [code] рекурсивно (обход в ширину): дети, внуки и т.д. Только коды
     * упаковок. Защищено от цикла: уже посещённые коды повторно не обходятся.
     */
    fun contentsDeep(
        known: Map<String, PackageNode>,
        code: String,
    ): Set<String> {
        val root = known[code] ?: return emptySet()
        val acc = linkedSetOf<String>()
        // removeFirst with addLast makes this deque first-in first-out, so codes come out level by
        // level.
        val stack = ArrayDeque(root.children)
        while (stack.isNotEmpty()) {
            val next = stack.removeFirst()
            // Already collected codes are skipped, so the root appears in the result only if a
            // loop leads back to it.
            if (acc.add(next)) {
                // Codes absent from known are still reported but not expanded.
                known[next]?.children?.forEach { stack.addLast(it) }
            }
        }
        return acc
    }

    private fun isAncestor(
        known: Map<String, PackageNode>,
        ancestor: String,
        of: String,
    ): Boolean {
        var current: String? = known[of]?.parent
        val seen = linkedSetOf<String>()
        while (current != null) {
            if (current == ancestor) return true
            // A parent chain that revisits a code ends with false instead of looping forever.
            if (!seen.add(current)) return false
            current = known[current]?.parent
        }
        return false
    }
}
