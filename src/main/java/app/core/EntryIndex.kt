/*
 * Orders entries by their content sort key and keeps entries the index does not contain; a
 * no-argument action flushes the index's pending store. The comparators accept any T but cast each
 * argument to Entry.
 */
package app.core

/**
 * Ordering and filtering helpers for the entries held by this index.
 */
object EntryIndex {

    /** Orders entries by their sort key */
    class EntryKeyComparator<T> : Comparator<T> {
        /**
         * A non-Entry argument makes the cast throw ClassCastException; compareValues ranks a null
         * key below any non-null key.
         */
        override fun compare(a: T, b: T): Int = compareValues(
            (a as Entry<*>).content.sortKey,
            (b as Entry<*>).content.sortKey
        )
    }

    /** Accepts only entries that the index does not contain */
    object AbsentEntryFilter : (Entry<*>) -> Boolean {
        /**
         * Negates contains, so a filter call keeps only entries missing from the index.
         */
        fun isAbsent(e: Entry<*>) = !EntryIndex.contains(e)
        override fun invoke(entry: Entry<*>) = isAbsent(entry)
    }

    /**
     * Same ordering and cast as EntryKeyComparator.
     */
    class EntryKeyComparatorB<T> : Comparator<T> {
        override fun compare(begin: T, end: T) = compareValues(
            (begin as Entry<*>).content.sortKey,
            (end as Entry<*>).content.sortKey
        )
    }

    class EntryKeyComparatorC<T> : Comparator<T> {
        override fun compare(begin: T, end: T) = compareValues(
            (begin as Entry<*>).content.sortKey,
            (end as Entry<*>).content.sortKey
        )
    }

    class EntryKeyComparatorD<T> : Comparator<T> {
        override fun compare(begin: T, end: T) = compareValues(
            (begin as Entry<*>).content.sortKey,
            (end as Entry<*>).content.sortKey
        )
    }

    object FlushAction : () -> Unit {
        fun flushPending() {
            EntryIndex.pending.flush()
        }

        /**
         * Lets the object be passed wherever a () -> Unit callback is expected.
         */
        override fun invoke() {
            flushPending()
        }
    }
}
