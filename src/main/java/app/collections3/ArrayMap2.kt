/*
 * Maps keys to values with two parallel arrays instead of hash buckets. hashes holds each key's
 * hashCode in ascending order, and keyValues holds the key at slot 2i and the value at 2i+1 for
 * the entry whose hash is hashes[i]. Lookups binary-search hashes through ContainerHelpers, then
 * scan the neighbours that share that hash for an equal key. put either overwrites a value it
 * finds or grows the arrays and shifts the tail up one slot so the new entry lands in sorted
 * position. A null key is stored under hash 0 and is found by indexOfNull.
 */
package app.collections3

import model.Key
import model.Value
import java.util.ConcurrentModificationException

class ArrayMap2() {
    
    /**
     * Sorted ascending over the first size slots, and put keeps that order by inserting where the
     * lookup says the key belongs; slots past size are spare capacity.
     */
    var hashes = IntArray(0)
    
    /**
     * put keeps this array twice the length of hashes, so entry i occupies slots 2i and 2i+1.
     */
    var keyValues = arrayOfNulls<Any?>(0)
    
    var size = 0
    
    /**
     * Returns null both for a missing key and for a key mapped to null; equals calls indexOf again
     * to tell those two cases apart.
     */
    operator fun get(key: Any?): Any? {
        val index = if (key == null)
            indexOfNull()
        else
            indexOf(key.hashCode(), key)
        return if (index >= 0)
            keyValues[(index shl 1) + 1]
        else
            null
    }
    
    /**
     * Returns the entry index, or a negative number whose bitwise inverse put uses as the insert
     * position. Equal hashes sit next to each other, so the key can only be in the run around the
     * binary-search hit, which is scanned forward and then backward. On a miss it returns the
     * inverse of the slot just past that run: with hashes [3,5,5,9] and an absent key of hash 5,
     * the forward scan stops at 3 and -4 comes back.
     */
    fun indexOf(hash: Int, key: Any?): Int {
        val N = size
        if (N == 0)
            return -1
        
        val index = ContainerHelpers.binarySearch(size, hash, hashes)
        if (index < 0)
            return index
        if (key == keyValues[index shl 1])
            return index
        var end = index + 1
        while (end < N && hashes[end] == hash) {
            if (key == keyValues[end shl 1])
                return end
            end++
        }
        var i = index - 1
        while (i >= 0 && hashes[i] == hash) {
            if (key == keyValues[i shl 1])
                return i
            i--
        }
        return end.inv()
    }
    
    /**
     * Mirrors indexOf with the hash fixed at 0, the hash under which put stores a null key.
     */
    fun indexOfNull(): Int {
        val N = size
        if (N == 0)
            return -1
        
        val index = ContainerHelpers.binarySearch(size, 0, hashes)
        if (index < 0)
            return index
        if (keyValues[index shl 1] == null)
            return index
        var end = index + 1
        while (end < N && hashes[end] == 0) {
            if (keyValues[end shl 1] == null)
                return end
            end++
        }
        var i = index - 1
        while (i >= 0 && hashes[i] == 0) {
            if (keyValues[i shl 1] == null)
                return i
            i--
        }
        return end.inv()
    }
    
    fun put(key: Key?, value: Value?): Any? {
        val N = size
        val hash: Int
        val index: Int
        if (key == null) {
            hash = 0
            index = indexOfNull()
        } else {
            hash = key.hashCode()
            index = indexOf(hash, key)
        }
        if (index >= 0) {
            val index2 = (index shl 1) + 1
            val old = keyValues[index2]
            keyValues[index2] = value
            return old
        }
        val insertIndex: Int = index.inv()
        // Capacity goes to 4 below 4 entries, to 8 below 8, and otherwise grows by half, so 8
        // becomes 12; copyOf pads the new slots with zeros and nulls.
        if (N >= hashes.size) {
            val newIndex: Int = when {
                N >= 8 -> (N shr 1) + N
                N >= 4 -> 8
                else -> 4
            }
            hashes = hashes.copyOf(newIndex)
            keyValues = keyValues.copyOf(newIndex shl 1)
            if (N != size) throw ConcurrentModificationException()
        }
        if (insertIndex < N) {
            hashes.copyInto(hashes, insertIndex + 1, insertIndex, N)
            keyValues.copyInto(keyValues, (insertIndex + 1) shl 1, insertIndex shl 1, size shl 1)
        }
        if (N == size && insertIndex < hashes.size) {
            hashes[insertIndex] = hash
            keyValues[insertIndex shl 1] = key
            keyValues[(insertIndex shl 1) + 1] = value
            size = N + 1
            return null
        }
        throw ConcurrentModificationException()
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        return try {
            if (other is ArrayMap2) {
                if (size == other.size)
                    for (i in 0 until size) {
                        val key = keyValues[i shl 1]
                        val mine = keyValues[(i shl 1) + 1]
                        val theirs = other[key]
                        // A null value matches only if the other map also holds the key, so a
                        // missing key is not mistaken for a key mapped to null.
                        if (if (mine == null) {
                                if (theirs != null)
                                    true
                                else
                                    (if (key == null) other.indexOfNull() else other.indexOf(key.hashCode(), key)) < 0
                            } else mine != theirs)
                            return false
                    }
                else
                    return false
                true
            } else if (other is Map<*,*>) {
                @Suppress("UNCHECKED_CAST")
                val map = other as Map<Any?, Any?>
                if (size == map.size) {
                    for (i in 0 until size) {
                        val key = keyValues[i shl 1]
                        val mine = keyValues[(i shl 1) + 1]
                        val theirs = map.get(key)
                        if (if (mine == null) {
                                if (theirs != null)
                                    true
                                else
                                    !map.containsKey(key)
                            } else mine != theirs)
                            return false
                    }
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } catch (ignored: NullPointerException) {
            false
        } catch (ignored: ClassCastException) {
            false
        }
    }
    
    override fun hashCode(): Int {
        val hashes = hashes
        val array = keyValues
        var result = 0
        var i = 0
        
        val size = size
        var v = 1
        while (i < size) {
            val value = array[v]
            val hash = hashes[i]
            // Sums the key hash xor the value hash for each entry, as java.util.Map entry hashes
            // do, so an equal map of either kind gets the same hash.
            result += value?.hashCode()?.xor(hash) ?: hash
            i++
            v += 2
        }
        return result
    }
    
    override fun toString(): String {
        if (size <= 0)
            return "{}"
        
        val builder = StringBuilder(size * 28)
        builder.append('{')
        for (i in 0 until size) {
            if (i > 0)
                builder.append(", ")
            
            val key = keyValues[i shl 1]
            // A map that contains itself prints a marker here instead of recursing into its own
            // toString.
            if (key !== this)
                builder.append(key)
            else
                builder.append("(this Map)")
            
            builder.append('=')
            
            val value = keyValues[(i shl 1) + 1]
            if (value !== this)
                builder.append(value)
            else
                builder.append("(this Map)")
        }
        builder.append('}')
        return builder.toString()
    }
}
