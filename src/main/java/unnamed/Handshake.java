/*
 * Captures the negotiated cipher suite and the peer and local certificate chains of a TLS session
 * as a value with field-wise equality. fromSession reads an SSLSession and turns an unverified
 * peer or absent certificates into empty lists, so neither list is null. The constructor stores
 * whatever lists it is given. equals and hashCode both use all three fields, so two handshakes
 * match only when the suite and both chains are equal, in order.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * The cipher suite and the peer and local certificates of a TLS session.
 */
public final class Handshake {
    /**
     * The local certificates.
     */
    public final List<Certificate> localCertificates;

    /**
     * The peer's certificates.
     */
    public final List<Certificate> peerCertificates;

    /**
     * The associated Cipher Suite.
     */
    public final String cipherSuite;

    public Handshake(String cipherSuite,
                      List<Certificate> peerCertificates, List<Certificate> localCertificates) {
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }

    /**
     * Only a missing cipher suite is an error. Missing certificates of either side become empty
     * lists instead.
     */
    public static Handshake fromSession(SSLSession session) {
        String cipherSuite = session.getCipherSuite();
        if (cipherSuite == null) {
            throw new IllegalStateException("cipherSuite == null");
        }

        Certificate[] peerCertificatesArray;
        try {
            // This throws SSLPeerUnverifiedException when the peer's identity was not verified,
            // for example with an anonymous suite. That case is recorded as no peer certificates.
            peerCertificatesArray = session.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            peerCertificatesArray = null;
        }
        List<Certificate> peerCertificates = peerCertificatesArray != null
                ? CertificateUtils.toList(peerCertificatesArray)
                : Collections.<Certificate>emptyList();

        // This returns null when no local certificates were sent, which is common for a client
        // without client authentication.
        Certificate[] localCertificatesArray = session.getLocalCertificates();
        List<Certificate> localCertificates = localCertificatesArray != null
                ? CertificateUtils.toList(localCertificatesArray)
                : Collections.<Certificate>emptyList();
        return new Handshake(cipherSuite, peerCertificates, localCertificates);
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test also rejects null.
        if (!(other instanceof Handshake)) {
            return false;
        }
        Handshake that = (Handshake) other;
        return this.cipherSuite.equals(that.cipherSuite) &&
                this.peerCertificates.equals(that.peerCertificates) &&
                this.localCertificates.equals(that.localCertificates);
    }

    @Override
    public int hashCode() {
        // This combines the same three fields that equals compares, so equal handshakes hash
        // equally. List hashes depend on element order.
        int result = 17;
        result = 31 * result + cipherSuite.hashCode();
        result = 31 * result + peerCertificates.hashCode();
        result = 31 * result + localCertificates.hashCode();
        return result;
    }
}
