/*
 * Maps build flavors, stored names and hostnames onto six environments, and groups those
 * environments under three key names. fromFlavor and fromName fall back to REAL for anything
 * unmatched, and fromHost returns a name string rather than a constant.
 */
package flavor

enum class BuildEnvironment {
    DEV, QA, QA2, BETA, STAGE, REAL;

    /**
     * QA2, for example, yields "DEV", and BETA yields "STAGE".
     */
    fun getHmacKey() = when(this) {
        DEV, QA, QA2 -> DEV.name
        BETA, STAGE -> STAGE.name
        else -> REAL.name
    }

    companion object {
        fun fromFlavor(flavor: BuildFlavor) = when(flavor) {
            BuildFlavor.DEV -> DEV
            BuildFlavor.QA -> QA
            BuildFlavor.QA2 -> QA2
            BuildFlavor.BETA -> BETA
            BuildFlavor.STAGE -> STAGE
            else -> REAL
        }

        /**
         * The match is exact and case-sensitive, and null gives REAL.
         */
        fun fromName(name: String?) = when(name) {
            DEV.name -> DEV
            QA.name -> QA
            QA2.name -> QA2
            BETA.name -> BETA
            STAGE.name -> STAGE
            else -> REAL
        }

        // QA2 is checked before QA because a QA2 host also contains "QA".
        fun fromHost(host: String) = when {
            host.contains(DEV.name, true) -> DEV.name
            host.contains(QA2.name, true) -> QA2.name
            host.contains(QA.name, true) -> QA.name
            host.contains(BETA.name, true) -> BETA.name
            host.contains(STAGE.name, true) -> STAGE.name
            else -> REAL.name
        }
    }
}
