/*
 * Reads CMS signed documents, given as raw DER bytes or as Base64 text, and reports their signers
 * and time stamps. getCertificates walks each signer, then its counter-signatures depth-first,
 * then any envelope nested in the content, and appends one CertificateWithValidity per signature
 * to a shared list. verifySignature reduces that list to a yes/no answer, and getXMLSignature
 * renders it as indented XML. Time-stamped documents are read separately into TimeStampBean
 * entries and rendered the same way. Each parse registers a fresh Bouncy Castle provider, which
 * the "BC" lookups below rely on.
 */
package it.seldeto.utils.sign;

import it.seldeto.utils.utility.UtilityDate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.CMSVerifierCertificateNotValidException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.tsp.cms.CMSTimeStampedData;
import org.bouncycastle.util.Store;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DigitalSignatureChecker {

  /**
   * Name used for certificate conversion and signer verification; it resolves to the Bouncy Castle
   * provider that getCertificates registers.
   */
  private static final String PROVIDER = "BC";

  /**
   * With no reference date, only the cryptographic result of each signature counts.
   */
  public final boolean verifySignature(final byte[] stream) throws DigitalSignatureException {
    return verifySignature(stream, null);
  }

  /**
   * Parse failures surface as DigitalSignatureException. A stream that parses but has no signers
   * yields an empty list and therefore false.
   */
  public final boolean verifySignature(final byte[] stream, final Date ckDate) throws DigitalSignatureException {
    final List<CertificateWithValidity> certificates = this.getCertificates(stream);

    return verifySignature(certificates, ckDate);
  }

  /**
   * True only when at least one signature was found and every one of them verified, including
   * counter-signatures and nested levels. When a date is given, each certificate must also be
   * within its validity period on that date. An empty list gives false, not a vacuous true.
   */
  public final boolean verifySignature(final List<CertificateWithValidity> certificates, final Date ckDate) {
    return !certificates.isEmpty() && certificates.stream().noneMatch((cert) -> isCertNotValid(cert, ckDate));
  }

  /**
   * Because && binds before ||, this reads as invalid OR (date given AND outside the period); a
   * null date skips the period check.
   */
  private boolean isCertNotValid(final CertificateWithValidity cert, final Date date) {
    return !cert.isValid() || date != null && isSignExpired(cert, date);
  }

  /**
   * Only expiry and not-yet-valid count as outside the period. Any other failure of checkValidity
   * returns false, leaving the result to the cryptographic flag.
   */
  private boolean isSignExpired(final CertificateWithValidity cert, final Date date) {
    boolean isExpired = false;
    try {
      final X509Certificate sigCert = cert.getX509Certificate();
      sigCert.checkValidity(date);
    } catch (final CertificateExpiredException | CertificateNotYetValidException e) {
      isExpired = true;
    } catch (final Exception e) {
      return false;
    }
    return isExpired;
  }
  
  /**
   * Renders the signer list as indented XML under a Certificates root; a non-null ckDate adds a
   * CheckAtDate element to each certificate. Parse errors propagate from getCertificates, and
   * transformation errors are wrapped.
   */
  public final byte[] getXMLSignature(final byte[] stream, final Date ckDate) throws DigitalSignatureException {
    DOMSource source;

    byte[] xml = null;

    final List<CertificateWithValidity> certificates = this.getCertificates(stream);

    if (certificates != null) {
      try {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        source = this.encodeXMLSignature(certificates, ckDate);

        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Result result = new StreamResult(os);
        transformer.transform(source, result);

        xml = os.toByteArray();

      } catch (final TransformerException e) {
        throw new DigitalSignatureException("Errore in fase di generazione XML con i firmatari del documento con firma digitale", e);
      }
    }
    return xml;
  }

  /**
   * Entries come out in discovery order: each signer followed by its counter-signatures
   * depth-first, and after all signers of one level, the signers of the next nested level. A
   * failure while reading the outer level throws; a failure at a nested level ends the descent
   * silently.
   */
  public final List<CertificateWithValidity> getCertificates(final byte[] stream) throws DigitalSignatureException {
    final List<CertificateWithValidity> certificates = new ArrayList<>();

    getCertificates(stream, 1, certificates);

    return certificates;
  }
  
  private void getCertificates(final byte[] stream, final int level, final List<CertificateWithValidity> certificates) throws DigitalSignatureException {
    try {
      CMSSignedData cms = null;
      
      // Commons Codec treats input made only of Base64 alphabet and whitespace bytes as text and
      // decodes it; any other input is parsed as raw DER.
      if (!Base64.isBase64(stream)) {
        cms = new CMSSignedData(stream);
      } else {
        cms = new CMSSignedData(Base64.decodeBase64(stream));
      }
      
      final Store store = cms.getCertificates();

      final BouncyCastleProvider provider = new BouncyCastleProvider();
      final String name = provider.getName();
      // Removing by name and then adding installs this new instance even when one is already
      // registered, since addProvider does nothing for a name already present. The lock on
      // Security.class stops parsing threads from interleaving, so none of them sees the provider
      // missing between the two calls.
      synchronized (Security.class) {
        Security.removeProvider(name);
        Security.addProvider(provider);
      }
      
      final SignerInformationStore signers = cms.getSignerInfos();
      final Collection signerCollection = signers.getSigners();
      final Iterator signersIt = signerCollection.iterator();
      while (signersIt.hasNext()) {
        final SignerInformation signerInformation = (SignerInformation) signersIt.next();
        // Only the first certificate that matches the signer identifier is used. With no match,
        // next() throws an unchecked NoSuchElementException, which none of the catches below
        // handle.
        final Collection certCollection = store.getMatches(signerInformation.getSID());
        final Iterator certIt = certCollection.iterator();
        final X509CertificateHolder certHolder = (X509CertificateHolder) certIt.next();
        final X509Certificate certificate = new JcaX509CertificateConverter().setProvider(PROVIDER).getCertificate(certHolder);

        // A failed check still records the signer, marked invalid, so callers see every signature
        // and not only the good ones.
        if (this.verify(signerInformation, certificate)) {
          certificates.add(new CertificateWithValidity(certificate, signerInformation, true, level, 0));
        } else {
          certificates.add(new CertificateWithValidity(certificate, signerInformation, false, level, 0));
        }

        // Counter-signatures stay on this envelope level and start at sublevel 1.
        this.addCounterSignatures(store, level, 1, certificates, signerInformation);
      }
    } catch (final CMSException e) {
      throw new DigitalSignatureException("Errore in lettura del documento con firma digitale", e);
    } catch (final CertificateException e) {
      throw new DigitalSignatureException("Errore in estrazione di un certificato allegato alla firma", e);
    } catch (final OperatorCreationException e) {
      throw new DigitalSignatureException("Errore in fase di verifica della validita' di una firma", e);
    }
    
    // the signed content may itself be a signed envelope: descend into it one level deeper
    try {
      // Re-parses the same stream to take its encapsulated content; a detached signature has none,
      // which ends the descent here.
      final byte[] nestedContent = this.getContent(stream);
      if (nestedContent != null) {
        // If the content is not itself CMS signed data, this call throws, the catch below swallows
        // the exception and the entries already gathered are kept. For example, an envelope around
        // plain content gives level-1 entries only, while an envelope around another envelope
        // gives levels 1 and 2.
        getCertificates(nestedContent, level + 1, certificates);
      }
    } catch (final DigitalSignatureException e) {
    }
  }

  /**
   * Recursive walk over the counter-signatures of one signer. Each one is recorded at the same
   * level with the given sublevel, and its own counter-signers follow at sublevel + 1. For
   * example, a signer whose counter-signer is itself counter-signed gives sublevels 0, 1 and 2,
   * shown in the XML as 1, 1.1 and 1.2. Certificate lookup and verification work as for direct
   * signers.
   */
  private void addCounterSignatures(final Store store, final int level, final int sublevel,
      final List<CertificateWithValidity> certificates, final SignerInformation signerInformation)
      throws CertificateException, CMSException, OperatorCreationException {
    final Iterator counterSignaturesIt = signerInformation.getCounterSignatures().getSigners().iterator();
    while (counterSignaturesIt.hasNext()) {
      final SignerInformation counterSignerInformation = (SignerInformation) counterSignaturesIt.next();
      final Collection counterCertCollection = store.getMatches(counterSignerInformation.getSID());
      final Iterator counterCertIt = counterCertCollection.iterator();
      final X509CertificateHolder counterCertHolder = (X509CertificateHolder) counterCertIt.next();
      final X509Certificate counterCertificate = new JcaX509CertificateConverter().setProvider(PROVIDER).getCertificate(counterCertHolder);
      
      if (this.verify(counterSignerInformation, counterCertificate)) {
        certificates.add(new CertificateWithValidity(counterCertificate, counterSignerInformation, true, level, sublevel));
      } else {
        certificates.add(new CertificateWithValidity(counterCertificate, counterSignerInformation, false, level, sublevel));
      }

      this.addCounterSignatures(store, level, sublevel + 1, certificates, counterSignerInformation);
    }
  }

  /**
   * Builds a verifier from the certificate matched to the signer. The two caught exceptions give
   * false. Any other CMS or operator failure propagates to the caller, which wraps it in
   * DigitalSignatureException.
   */
  private boolean verify(final SignerInformation signerInformation, final X509Certificate certificate)
      throws CMSException, OperatorCreationException {
    try {
      return signerInformation.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(PROVIDER).build(certificate));
    } catch (final CMSSignerDigestMismatchException | CMSVerifierCertificateNotValidException e) {
      // the signed content was altered after signing, or the certificate was not valid at signing time:
      // the signature is not valid
      return false;
    }
  }

  /**
   * Builds one Certificate element per list entry, in list order, with Id set to the entry's
   * 1-based position. Optional parts, the signing time and the digest algorithm name, are left out
   * when reading them fails, and the rest of the document is still built. Returns null only when
   * no DocumentBuilder can be configured.
   */
  private DOMSource encodeXMLSignature(final List<CertificateWithValidity> certificates, final Date ckDate) {

    DOMSource source = null;

    try {
      final DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

      final Document doc = docBuilder.newDocument();

      final Element root = doc.createElement("Certificates");
      doc.appendChild(root);

      for (int c = 0; c < certificates.size(); c++) {

        final Element singleCertificate = doc.createElement("Certificate");
        root.appendChild(singleCertificate);

        final Attr id = doc.createAttribute("Id");
        id.setValue(String.valueOf(c + 1));
        singleCertificate.setAttributeNode(id);

        final Element level = doc.createElement("Level");
        // A direct signer shows its level alone; a counter-signer shows level.sublevel, e.g. level
        // 2 with sublevel 1 gives 2.1.
        String valueLevel = String.valueOf(certificates.get(c).getLevel());
        if (certificates.get(c).getSublevel() != 0)
          valueLevel += "." + certificates.get(c).getSublevel();
        level.appendChild(doc.createTextNode(valueLevel));
        singleCertificate.appendChild(level);

        final Element valid = doc.createElement("Valid");
        valid.appendChild(doc.createTextNode(String.valueOf(certificates.get(c).isValid())));
        singleCertificate.appendChild(valid);

        try {
          // Any failure in this block, such as a signer without signed attributes, only omits
          // SigningDate.
          final AttributeTable signedAttributes = certificates.get(c).getSignerInformation().getSignedAttributes();
          final Attribute signingTime = signedAttributes.get(CMSAttributes.signingTime);
          if (signingTime != null) {
            Date signingAsn1DerTime = null;
            // When the attribute holds several UTC times, the last one read is the one written.
            final Enumeration<?> enumAttrValues = signingTime.getAttrValues().getObjects();
            while (enumAttrValues.hasMoreElements()) {
              final Object obj = enumAttrValues.nextElement();
              if (obj instanceof ASN1UTCTime) {
                final ASN1UTCTime asn1Time = (ASN1UTCTime) obj;
                signingAsn1DerTime = asn1Time.getDate();
              } else if (obj instanceof DERUTCTime) {
                final DERUTCTime derTime = (DERUTCTime) obj;
                signingAsn1DerTime = derTime.getDate();
              }
            }
            final Element signingDate = doc.createElement("SigningDate");
            signingDate.appendChild(doc.createTextNode(UtilityDate.convertiData(signingAsn1DerTime, UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS)));
            singleCertificate.appendChild(signingDate);
          }
        } catch (final Exception e) {
        }

        // The OID text is always written. The readable name below comes from a MessageDigest
        // lookup by that OID and is skipped when no registered provider knows it.
        final String oid = certificates.get(c).getSignerInformation().getDigestAlgOID();
        final Element digestAlgOID = doc.createElement("DigestAlgOID");
        digestAlgOID.appendChild(doc.createTextNode(String.valueOf(oid)));
        singleCertificate.appendChild(digestAlgOID);

        try {
          final MessageDigest md = MessageDigest.getInstance(oid);
          final Element digestAlgOIDDescription = doc.createElement("DigestAlgOIDDescription");
          digestAlgOIDDescription.appendChild(doc.createTextNode(String.valueOf(md.getAlgorithm())));
          singleCertificate.appendChild(digestAlgOIDDescription);
        } catch (final Exception e) {
        }

        final X509Certificate x509 = certificates.get(c).getX509Certificate();

        final Element version = doc.createElement("Version");
        version.appendChild(doc.createTextNode(String.valueOf(x509.getVersion())));
        singleCertificate.appendChild(version);

        final Element type = doc.createElement("Type");
        type.appendChild(doc.createTextNode(x509.getType()));
        singleCertificate.appendChild(type);

        final Element serialNumber = doc.createElement("SerialNumber");
        // Serial in upper-case hexadecimal, e.g. 255 becomes FF.
        serialNumber.appendChild(doc.createTextNode(x509.getSerialNumber().toString(16).toUpperCase()));
        singleCertificate.appendChild(serialNumber);

        final Element notBefore = doc.createElement("NotBefore");
        notBefore.appendChild(doc.createTextNode(UtilityDate.convertiData(x509.getNotBefore(), UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS)));
        singleCertificate.appendChild(notBefore);

        final Element notAfter = doc.createElement("NotAfter");
        notAfter.appendChild(doc.createTextNode(UtilityDate.convertiData(x509.getNotAfter(), UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS)));
        singleCertificate.appendChild(notAfter);

        // Written only when a reference date is given: true when the certificate is within its
        // validity period on that date, false when it is expired or not yet valid then.
        if (ckDate != null) {
          final Element checkAtDate = doc.createElement("CheckAtDate");
          try {
            x509.checkValidity(ckDate);
            checkAtDate.appendChild(doc.createTextNode("true"));
          } catch (final CertificateExpiredException e) {
            checkAtDate.appendChild(doc.createTextNode("false"));
          } catch (final CertificateNotYetValidException e) {
            checkAtDate.appendChild(doc.createTextNode("false"));
          }
          singleCertificate.appendChild(checkAtDate);
        }

        final Element sigAlgOID = doc.createElement("SigAlgOID");
        sigAlgOID.appendChild(doc.createTextNode(x509.getSigAlgOID()));
        singleCertificate.appendChild(sigAlgOID);

        final Element sigAlgName = doc.createElement("SigAlgName");
        sigAlgName.appendChild(doc.createTextNode(x509.getSigAlgName()));
        singleCertificate.appendChild(sigAlgName);

        final boolean[] bku = x509.getKeyUsage();
        final Element nonRepudiation = doc.createElement("NonRepudiation");
        // Index 1 of the key usage bits is nonRepudiation in X.509; a certificate without a key
        // usage extension gets false.
        nonRepudiation.appendChild(doc.createTextNode(String.valueOf(bku != null && bku[1])));
        singleCertificate.appendChild(nonRepudiation);

        // each DN component becomes a child element; names starting with a digit are bare OIDs
        final Element subjectDN = doc.createElement("SubjectDN");
        // getName returns the whole DN as one comma-joined string, so splitting on commas gives
        // one name=value segment per component.
        final String[] subjectDNSplit = x509.getSubjectDN().getName().split(",");
        for (String s : subjectDNSplit) {
          if (s.substring(0, 1).matches("[0-9]")) {
            s = "OID." + s;
          }
          // Segments without an equals sign produce no element; the value is everything after the
          // first equals sign.
          if (s.indexOf('=') != -1) {
            final Element subjectDNChild = doc.createElement(s.substring(0, s.indexOf("=")));
            subjectDNChild.appendChild(doc.createTextNode(s.substring(s.indexOf("=") + 1)));
            subjectDN.appendChild(subjectDNChild);
          }
        }
        singleCertificate.appendChild(subjectDN);

        final Element issuerDN = doc.createElement("IssuerDN");
        // Issuer components use the same splitting and OID prefix rules as the subject.
        final String[] issuerDNSplit = x509.getIssuerDN().getName().split(",");
        for (String s : issuerDNSplit) {
          if (s.substring(0, 1).matches("[0-9]")) {
            s = "OID." + s;
          }
          if (s.indexOf('=') != -1) {
            final Element issuerDNChild = doc.createElement(s.substring(0, s.indexOf("=")));
            issuerDNChild.appendChild(doc.createTextNode(s.substring(s.indexOf("=") + 1)));
            issuerDN.appendChild(issuerDNChild);
          }
        }
        singleCertificate.appendChild(issuerDN);
      }

      source = new DOMSource(doc);

    } catch (final ParserConfigurationException e) {
    }

    return source;
  }
  
  /**
   * Returns the encapsulated content of a CMS signed structure, raw or Base64, or null for a
   * detached signature that does not carry its content. getCertificates also calls it to find
   * nested envelopes.
   */
  public final byte[] getContent(final byte[] stream) throws DigitalSignatureException {
    byte[] content = null;
    try {
      CMSSignedData cms = null;
      
      if (!Base64.isBase64(stream)) {
        cms = new CMSSignedData(stream);
      } else {
        cms = new CMSSignedData(Base64.decodeBase64(stream));
      }
      
      final CMSProcessable cmsp = cms.getSignedContent();
      if (cmsp != null)
        content = (byte[]) cmsp.getContent();
    } catch (final CMSException e) {
      throw new DigitalSignatureException("Errore in lettura del documento con firma digitale", e);
    }
    return content;
  }

  /**
   * Reads a time-stamped data structure and returns one bean per time stamp token, in token order.
   * Each bean holds the generation time, the serial in hex, the TSA name when the token names one
   * (null otherwise) and the policy OID. CMS errors and I/O errors are wrapped with different
   * messages.
   */
  public final List<TimeStampBean> getTimeStamp(final byte[] stream) throws DigitalSignatureException {
    final List<TimeStampBean> timeStamps = new ArrayList<>();

    try {
      final CMSTimeStampedData cmsTimeStampedData = new CMSTimeStampedData(
          Base64.isBase64(stream) ? Base64.decodeBase64(stream) : stream);
      final TimeStampToken[] tokens = cmsTimeStampedData.getTimeStampTokens();

      for (int i = 0; i < tokens.length; i++) {
        final TimeStampTokenInfo tsInfo = tokens[i].getTimeStampInfo();

        final Date genTime = tsInfo.getGenTime();
        // Lower-case hex here, unlike the upper-case certificate serial in the signer XML.
        final String serialNumber = tsInfo.getSerialNumber().toString(16);
        String tsa = null;
        if (tsInfo.getTsa() != null) {
          tsa = tsInfo.getTsa().getName().toString();
        }
        final String tsaPolicyId = tsInfo.getPolicy().getId();

        timeStamps.add(new TimeStampBean(genTime, serialNumber, tsa, tsaPolicyId));
      }
    } catch (final CMSException e) {
      throw new DigitalSignatureException("Errore in lettura del documento con firma digitale", e);
    } catch (final IOException e) {
      throw new DigitalSignatureException("Errore in lettura del documento con marca temporale", e);
    }

    return timeStamps;
  }

  /**
   * Uses the same layout as the signer XML, with a TimeStamps root and 1-based Id attributes; Tsa
   * is left out for tokens without a TSA name. Returns null only when no DocumentBuilder can be
   * configured.
   */
  private DOMSource encodeXMLTimeStamp(final List<TimeStampBean> timeStamps) {

    DOMSource source = null;

    try {
      final DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

      final Document doc = docBuilder.newDocument();

      final Element root = doc.createElement("TimeStamps");
      doc.appendChild(root);

      for (int c = 0; c < timeStamps.size(); c++) {

        final Element singleTimeStamp = doc.createElement("TimeStamp");
        root.appendChild(singleTimeStamp);

        final Attr id = doc.createAttribute("Id");
        id.setValue(String.valueOf(c + 1));
        singleTimeStamp.setAttributeNode(id);

        final Element valid = doc.createElement("Valid");
        valid.appendChild(doc.createTextNode(String.valueOf(timeStamps.get(c).isValid())));
        singleTimeStamp.appendChild(valid);

        final Element genTime = doc.createElement("GenTime");
        genTime.appendChild(doc.createTextNode(UtilityDate.convertiData(timeStamps.get(c).getGenTime(),
            UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS)));
        singleTimeStamp.appendChild(genTime);

        final Element serialNumber = doc.createElement("SerialNumber");
        serialNumber.appendChild(doc.createTextNode(String.valueOf(timeStamps.get(c).getSerialNumber())));
        singleTimeStamp.appendChild(serialNumber);

        if (timeStamps.get(c).getTsa() != null) {
          final Element tsa = doc.createElement("Tsa");
          tsa.appendChild(doc.createTextNode(timeStamps.get(c).getTsa()));
          singleTimeStamp.appendChild(tsa);
        }

        final Element tsaPolicyId = doc.createElement("TsaPolicyId");
        tsaPolicyId.appendChild(doc.createTextNode(timeStamps.get(c).getTsaPolicyId()));
        singleTimeStamp.appendChild(tsaPolicyId);
      }

      source = new DOMSource(doc);

    } catch (final ParserConfigurationException e) {
    }

    return source;
  }

  /**
   * Read errors propagate from getTimeStamp; transformation errors are wrapped with a time-stamp
   * specific message.
   */
  public final byte[] getXMLTimeStamps(final byte[] stream) throws DigitalSignatureException {
    DOMSource source;

    byte[] xml = null;

    final List<TimeStampBean> timeStamps = this.getTimeStamp(stream);

    if (timeStamps != null) {
      try {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        source = this.encodeXMLTimeStamp(timeStamps);

        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Result result = new StreamResult(os);
        transformer.transform(source, result);

        xml = os.toByteArray();

      } catch (final TransformerException e) {
        throw new DigitalSignatureException(
            "Errore in fase di generazione XML con le marche temporali del documento con firma digitale", e);
      }
    }

    return xml;
  }
  
  /**
   * Returns the data covered by the time stamps, or null when the structure carries none; the
   * input may be raw or Base64, as elsewhere.
   */
  public final byte[] getContentTimeStamp(final byte[] stream) throws DigitalSignatureException {
    byte[] content = null;
    try {
      CMSTimeStampedData cms = null;
      
      if (!Base64.isBase64(stream)) {
        cms = new CMSTimeStampedData(stream);
      } else {
        cms = new CMSTimeStampedData(Base64.decodeBase64(stream));
      }
      
      if (cms.getContent() != null)
        content = cms.getContent();
    } catch (final IOException e) {
      throw new DigitalSignatureException("Errore in lettura del documento con marca temporale", e);
    }
    return content;
  }
}
