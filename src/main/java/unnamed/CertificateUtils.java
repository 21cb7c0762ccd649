/*
 * Turns a certificate array into a list. Cloning first means later writes to the caller's array
 * don't show through the list.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CertificateUtils {
    /** An unmodifiable copy of the array, in its order. */
    public static List<Certificate> toList(Certificate[] certificates) {
        return Collections.unmodifiableList(Arrays.asList(certificates.clone()));
    }
}
