package flavor

enum class BuildFlavor {
    DEV, QA, QA2, BETA, STAGE, REAL;

    companion object {
        /**
         * Case-insensitive match ("real" is REAL); null or unknown names become REAL.
         */
        fun fromName(name: String?): BuildFlavor = entries.firstOrNull { it.name.equals(name, true) } ?: REAL
    }
}
