package com.naver.prismplayer.metadata

/**
 * 저장된 [Metadata]들 중에 지정된 [metadata]와 같은 [Metadata.type]을 가지는 [Metadata]를 제거하고 [metadata]를 더한다.
 */
internal fun MutableList<Metadata>.upsert(metadata: Metadata) {
    // Removing first keeps at most one entry per type, and the new entry always ends up last.
    removeAll { it.type == metadata.type }
    add(metadata)
}
