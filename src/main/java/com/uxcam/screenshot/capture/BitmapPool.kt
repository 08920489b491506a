/*
 * Reuses same-size Bitmaps between frame captures so repeated screenshots avoid fresh allocations,
 * holding at most maxFrameCount entries within a byte budget. acquire takes a matching bitmap out
 * of the pool or allocates one, retrying after evictions on OutOfMemoryError. release puts a
 * bitmap back, or recycles it when the pool has no room. Both methods and the ComponentCallbacks2
 * memory hooks run under one lock and share the map, the byte counter and the memory-pressure
 * flag. Each requested size also becomes the reference size, so a large size change flushes pooled
 * bitmaps of other sizes.
 */
package com.uxcam.screenshot.capture

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.graphics.Bitmap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs

/**
 * Bitmap pool with memory-pressure handling and screen-based sizing
 */
internal class BitmapPool(
    private val maxBytes: Long,
    private val telemetry: FrameCaptureTelemetry,
    private val maxFrameCount: Int
) : ComponentCallbacks2 {
    /**
     * Guards every mutable field below; all public entry points and the memory callbacks take it
     * before touching the pool.
     */
    private val lock = ReentrantLock()
    /**
     * Access-ordered map (third argument true), so iteration starts at the least recently put or
     * read entry, and the eviction loops rely on iterator().next() being that eldest entry. Keys
     * allow one bitmap per size and config.
     */
    private val pool = LinkedHashMap<String, Bitmap>(0, 0.75f, true)

    /**
     * Sum of allocationByteCount over bitmaps held in the pool; a bitmap is subtracted when handed
     * out and added back only when release admits it.
     */
    private var currentBytes = 0L
    private var hits = 0
    private var misses = 0
    /**
     * Size from the last acquire that counted as a significant change; while null, the budget is
     * plain maxBytes.
     */
    private var lastKnownScreenDimensions: Pair<Int, Int>? = null
    /**
     * Set by onLowMemory and the harsher trim levels; while true, every acquire first trims the
     * pool to one entry.
     */
    private var isUnderMemoryPressure = false

    private fun createKey(width: Int, height: Int, config: Bitmap.Config): String {
        return "$width:$height:$config"
    }

    /**
     * Caps the budget at maxFrameCount full ARGB frames of the tracked size. Example: 1080 x 2400
     * x 4 = 10,368,000 bytes per frame; with maxFrameCount 3 the cap is 31,104,000, used only when
     * it is below maxBytes.
     */
    private fun calculateEffectiveMaxBytes(): Long {
        // Use screen-based estimation if we have screen dimensions
        val screenDimensions = lastKnownScreenDimensions
        return if (screenDimensions != null) {
            val (screenWidth, screenHeight) = screenDimensions
            val framebufferSize = (screenWidth * screenHeight * 4).toLong()
            val maxPoolSize = framebufferSize * maxFrameCount
            minOf(maxPoolSize, maxBytes)
        } else {
            maxBytes
        }
    }

    /**
     * Runs after the first allocation failure and drops the larger half of the entries by byte
     * size: 5 entries lose the 2 biggest, and a single entry is kept.
     */
    private fun evictLargestBitmaps() {
        val sortedEntries = pool.entries.sortedByDescending { it.value.allocationByteCount }
        val toEvict = sortedEntries.take(pool.size / 2)
        
        for (entry in toEvict) {
            pool.remove(entry.key)
            if (!entry.value.isRecycled) {
                currentBytes -= entry.value.allocationByteCount
                entry.value.recycle()
            }
        }
    }

    private fun trimPoolForMemoryPressure() {
        trimPoolToSize(1) // Keep only the most recently used bitmap
    }

    private fun trimPoolToSize(maxSize: Int) {
        while (pool.size > maxSize && pool.isNotEmpty()) {
            val eldest = pool.entries.iterator().next()
            val bitmap = pool.remove(eldest.key)
            if (bitmap != null && !bitmap.isRecycled) {
                currentBytes -= bitmap.allocationByteCount
                bitmap.recycle()
            }
        }
    }

    /**
     * Ignores changes under 10% on both axes: 1080x2400 to 1080x2200 is 200/2400 ≈ 0.083 and is
     * skipped, while 1080 to 1200 wide is 120/1080 ≈ 0.111 and is applied. An applied change
     * recycles every pooled bitmap of another size.
     */
    private fun updateScreenDimensions(width: Int, height: Int) {
        val currentDimensions = lastKnownScreenDimensions
        
        // Only update if dimensions changed significantly (avoid frequent updates for small changes)
        if (currentDimensions != null) {
            val widthChange = abs(width - currentDimensions.first).toFloat() / currentDimensions.first
            val heightChange = abs(height - currentDimensions.second).toFloat() / currentDimensions.second
            if (widthChange < 0.1f && heightChange < 0.1f) return
        }

        lastKnownScreenDimensions = width to height

        // Clear bitmaps that don't match the current screen size
        val toRemove = pool.values.filter { 
            !it.isRecycled && (it.width != width || it.height != height)
        }
        for (bitmap in toRemove) {
            currentBytes -= bitmap.allocationByteCount
            bitmap.recycle()
        }

        // Entries are dropped by their recycled state in a separate pass after iteration, which
        // also discards any entry that was already recycled.
        pool.entries.removeIf { entry -> entry.value.isRecycled }
    }

    /**
     * The returned bitmap belongs to the caller until it comes back through release. A hit is
     * erased to transparent. On a miss, allocation is tried three times: plainly, after
     * evictLargestBitmaps, and after emptying the pool and requesting gc at half size with a
     * 100-pixel floor, so 2160x1080 becomes 1080x540. A third OutOfMemoryError reaches the caller.
     */
    fun acquire(width: Int, height: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
        lock.withLock {
            updateScreenDimensions(width, height)
            
            // Check memory pressure
            if (isUnderMemoryPressure) {
                trimPoolForMemoryPressure()
            }
            
            val key = createKey(width, height, config)
            // Removing rather than reading means one pooled bitmap is never handed to two callers;
            // a stale entry under this key is recycled in the else branch.
            val cached = pool.remove(key)
            
            return if (cached != null && !cached.isRecycled && 
                cached.width == width && cached.height == height && 
                cached.config == config) {
                
                hits++
                currentBytes -= cached.allocationByteCount
                telemetry.recordResourcePoolStats(hits, misses, pool.size)
                
                cached.eraseColor(0) // Clear with full transparency
                cached
            } else {
                // Clean up mismatched bitmap
                if (cached != null && !cached.isRecycled) {
                    currentBytes -= cached.allocationByteCount
                    cached.recycle()
                }
                
                misses++
                telemetry.recordResourcePoolStats(hits, misses, pool.size)
                
                // Try to create with memory management
                try {
                    Bitmap.createBitmap(width, height, config)
                } catch (e: OutOfMemoryError) {
                    // Clear some space and try again
                    evictLargestBitmaps()
                    
                    try {
                        Bitmap.createBitmap(width, height, config)
                    } catch (e2: OutOfMemoryError) {
                        // Final fallback - clear entire pool and create smaller bitmap
                        clearPoolInternal()
                        System.gc()
                        
                        // Create scaled-down bitmap as last resort
                        val scaledWidth = maxOf(width / 2, 100)
                        val scaledHeight = maxOf(height / 2, 100)
                        Bitmap.createBitmap(scaledWidth, scaledHeight, config)
                    }
                }
            }
        }
    }

    /**
     * Recycled bitmaps are ignored. Eldest entries are evicted until a slot is free, then until
     * the bitmap fits the budget. If it still does not fit, it is recycled instead of pooled.
     * Example: with a budget of 31,104,000, 20,736,000 held and a 10,368,000-byte frame, the sum
     * equals the budget, so the frame is admitted.
     */
    fun release(bitmap: Bitmap) {
        lock.withLock {
            if (bitmap.isRecycled) return
            
            val key = createKey(bitmap.width, bitmap.height, bitmap.config)
            val bitmapSize = bitmap.allocationByteCount.toLong()
            val effectiveMax = calculateEffectiveMaxBytes()
            
            // Evict eldest entries until there is a free slot
            while (pool.size >= maxFrameCount && pool.isNotEmpty()) {
                val eldest = pool.entries.iterator().next()
                val removedBitmap = pool.remove(eldest.key)
                if (removedBitmap != null && !removedBitmap.isRecycled) {
                    currentBytes -= removedBitmap.allocationByteCount
                    removedBitmap.recycle()
                }
            }
            
            // Check if we need to make room for the new bitmap
            while (currentBytes + bitmapSize > effectiveMax && pool.isNotEmpty()) {
                val eldest = pool.entries.iterator().next()
                val removedBitmap = pool.remove(eldest.key)
                if (removedBitmap != null && !removedBitmap.isRecycled) {
                    currentBytes -= removedBitmap.allocationByteCount
                    removedBitmap.recycle()
                }
            }
            
            // Add bitmap if we have room and pool isn't full
            if (currentBytes + bitmapSize <= effectiveMax && pool.size < maxFrameCount) {
                // A bitmap already pooled under this key is replaced: take its bytes off and recycle it
                val replaced = pool.put(key, bitmap)
                if (replaced != null && !replaced.isRecycled) {
                    currentBytes -= replaced.allocationByteCount
                    if (replaced !== bitmap) replaced.recycle()
                }
                currentBytes += bitmapSize
            } else {
                bitmap.recycle()
            }
            
            telemetry.recordResourcePoolStats(hits, misses, pool.size)
        }
    }

    private fun clearPoolInternal() {
        pool.values.forEach {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        pool.clear()
        currentBytes = 0L
    }

    internal fun clearPool() {
        lock.withLock {
            clearPoolInternal()
        }
    }

    /**
     * Hit rate is hits over all acquires, so 3 hits and 1 miss give 0.75; before any acquire it is
     * 0.
     */
    fun getStats(): PoolStats {
        lock.withLock {
            val total = hits + misses
            return PoolStats(
                pool.size,
                currentBytes,
                calculateEffectiveMaxBytes(),
                hits,
                misses,
                if (total > 0) hits.toFloat() / total else 0f
            )
        }
    }

    // ComponentCallbacks2 implementation for automatic memory management
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        lock.withLock {
            isUnderMemoryPressure = true
            
            // Aggressively clear the pool
            val mbUsed = currentBytes / (1024 * 1024)
            // Whole megabytes by integer division, so under 1 MB is reported as 0; this is logged
            // before the pool is cleared.
            telemetry.recordMemoryUsage(mbUsed, maxBytes / (1024 * 1024))
            
            clearPoolInternal()
        }
    }

    /**
     * Running-moderate trims to one entry and clears the flag; running-low and critical trim to
     * one and set it; UI-hidden, background, moderate and complete empty the pool and set it;
     * other levels clear it. Usage is logged after trimming.
     */
    override fun onTrimMemory(level: Int) {
        lock.withLock {
            when (level) {
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> {
                    // Keep only 1 bitmap
                    trimPoolToSize(1)
                    isUnderMemoryPressure = false
                }
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                    // Trim pool but keep some cache
                    trimPoolForMemoryPressure()
                    isUnderMemoryPressure = true
                }
                ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
                ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
                ComponentCallbacks2.TRIM_MEMORY_MODERATE,
                ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                    // Clear pool completely
                    clearPoolInternal()
                    isUnderMemoryPressure = true
                }
                else -> isUnderMemoryPressure = false
            }
            
            // Log memory pressure status
            val mbUsed = currentBytes / (1024 * 1024)
            telemetry.recordMemoryUsage(mbUsed, maxBytes / (1024 * 1024))
        }
    }
}
