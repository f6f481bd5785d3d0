/*
 * Abstract per-item layout record; subclasses supply index, offset and size, and toString prints
 * all three.
 */
package dev.chrisbanes.snapper

/**
 * Representation of an item's layout.
 */
abstract class SnapperLayoutItemInfo {
    abstract val index: Int
    abstract val offset: Int
    abstract val size: Int

    override fun toString(): String =
        "SnapperLayoutItemInfo(index=$index, offset=$offset, size=$size)"
}
