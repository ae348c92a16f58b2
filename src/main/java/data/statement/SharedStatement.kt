package data.statement

import Ge.SourceElements

import T3.SqlStatement

import bf.NameResolver
import bf.TypeTable

import ef.QualifiedName

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Leases one cached statement at a time: [acquire] returns the cached statement while it is free
 * and compiles a fresh one otherwise, and [release] frees the cached statement again.
 *
 * Instances built with the resolver constructor only describe themselves in [toString].
 */
abstract class SharedStatement {
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(nameResolver: NameResolver?, typeTable: TypeTable?, source: SourceElements?) {
        kind = 1
        first = nameResolver
        second = typeTable
        third = source
    }

    constructor(database: Database) {
        kind = 0
        first = database
        second = AtomicBoolean(false)
        // Compiled on the first successful lease, not at construction.
        third = lazy { createNewStatement() }
    }

    open fun acquire(): SqlStatement {
        val database = first as Database
        database.assertNotMainThread()
        // Only the caller that flips the flag from false to true receives the cached statement.
        // Anyone acquiring while it is leased gets a freshly compiled one, so the cached statement
        // has one holder at a time.
        if ((second as AtomicBoolean).compareAndSet(false, true)) {
            return (third as Lazy<*>).value as SqlStatement
        }
        return createNewStatement()
    }

    private fun createNewStatement(): SqlStatement {
        val query = createQuery()
        val database = first as Database
        database.assertNotMainThread()
        database.assertNotSuspendingTransaction()
        return database.openHelper().writableDatabase().compileStatement(query)
    }

    abstract fun createQuery(): String

    abstract fun debugName(): QualifiedName

    /**
     * Call this to return a statement when used (and bind arguments have been reset.)
     */
    open fun release(statement: SqlStatement) {
        // Identity check: releasing a statement compiled by the fallback path leaves the flag set.
        if (statement === (third as Lazy<*>).value) {
            (second as AtomicBoolean).set(false)
        }
    }

    override fun toString(): String {
        return when (kind) {
            1 -> javaClass.simpleName + ": " + debugName()
            else -> super.toString()
        }
    }
}
