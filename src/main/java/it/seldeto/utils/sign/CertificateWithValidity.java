/*
 * Immutable record of one signature found in a CMS structure: its certificate, the signer
 * information it matched, whether the cryptographic check passed, and where it sits in the
 * structure.
 */
package it.seldeto.utils.sign;

import java.security.cert.X509Certificate;

import org.bouncycastle.cms.SignerInformation;

public class CertificateWithValidity {

  private final X509Certificate x509Certificate;

  private final SignerInformation signerInformation;

  private final boolean valid;

  /**
   * Nesting depth of the signed envelope, starting at 1 for the outermost.
   */
  private final int level;

  /**
   * Counter-signature depth: 0 for a direct signer, 1 for its counter-signer, and so on.
   */
  private final int sublevel;

  public CertificateWithValidity(final X509Certificate x509Certificate,
      final SignerInformation signerInformation, final boolean valid, final int level, final int sublevel) {
    this.x509Certificate = x509Certificate;
    this.signerInformation = signerInformation;
    this.valid = valid;
    this.level = level;
    this.sublevel = sublevel;
  }

  public final X509Certificate getX509Certificate() {
    return x509Certificate;
  }

  public final SignerInformation getSignerInformation() {
    return signerInformation;
  }

  public final boolean isValid() {
    return valid;
  }

  public int getLevel() {
    return level;
  }

  public int getSublevel() {
    return sublevel;
  }
}
