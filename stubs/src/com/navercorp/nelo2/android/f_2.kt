// Stand-in for the Nelo2 SDK's report options object (obfuscated name), passed to u_2.y1.
package com.navercorp.nelo2.android

class f_2
