/*
 * Opens an APK as a JAR, reads every certificate in its signature block files, and returns each
 * certificate's public key as hex text, one per line. Exceptions from opening the file or parsing
 * a certificate reach the caller. The file and each entry stream are closed either way.
 */
package com.garnotra.ec.utils;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the signer certificates of an APK's v1 signature blocks.
 */
public final class APKCertExtractor {
    private static final APKCertExtractor instance = new APKCertExtractor();

    public static APKCertExtractor getInstance() {
        return instance;
    }

    /** The signers' public keys in hex, one a line; null when the APK has no signature block. */
    public String extractKeys(String apkPath) throws Exception {
        StringBuilder keys = new StringBuilder();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        try (JarFile jar = new JarFile(apkPath)) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                // Only names under META-INF/ that end in .RSA, .DSA or .EC count as signature
                // blocks, and the match is case-sensitive.
                if (!name.startsWith("META-INF/") || !name.matches(".*\\.(RSA|DSA|EC)")) continue;
                try (InputStream in = jar.getInputStream(jar.getEntry(name))) {
                    for (Certificate cert : factory.generateCertificates(in)) {
                        // The key's encoded form is read as a positive number, so leading zero
                        // bytes would be dropped. An X.509-encoded key starts with byte 0x30, so
                        // each line starts with "30".
                        keys.append(new BigInteger(1, cert.getPublicKey().getEncoded()).toString(16)).append('\n');
                    }
                }
            }
        }
        // Also null when signature blocks exist but hold no certificates.
        return keys.length() == 0 ? null : keys.toString();
    }
}
