/*
 * Builds a test PKI once at class setup: a self-signed CA that issues RSA certificates to two
 * signers. It then checks DigitalSignatureChecker on CMS envelopes and timestamped data produced
 * in memory. Each test signs DOCUMENTO, then alters, nests, countersigns, detaches or timestamps
 * the result. It compares verification, extracted content, the certificate list with its level and
 * sublevel numbers, and the XML reports. Validity windows are anchored to the single ORA instant,
 * so the dates passed to verifySignature are offsets from it in whole days.
 */
package it.seldeto.utils.sign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.cms.CMSTimeStampedData;
import org.bouncycastle.tsp.cms.CMSTimeStampedDataGenerator;
import org.bouncycastle.util.Store;
import org.junit.BeforeClass;
import org.junit.Test;

/** Firme CMS e marche temporali prodotte dal test con BouncyCastle: nessun file binario di prova. */
public class DigitalSignatureCheckerTest {

  /**
   * Milliseconds in a day, used to place validity windows and check dates around ORA.
   */
  private static final long GIORNO = 24L * 3600 * 1000;
  /**
   * Captured once, so the certificates and check dates in the class are measured from the same
   * instant.
   */
  private static final Date ORA = new Date();
  private static final byte[] DOCUMENTO = "Documento originale, firmato.\n".getBytes();

  /**
   * Key pairs and certificates are created once in creaCertificati and shared by all tests.
   */
  private static KeyPair chiaviCa;
  private static X509CertificateHolder ca;
  private static KeyPair chiaviMario;
  private static X509CertificateHolder mario;
  private static KeyPair chiaviAnna;
  private static X509CertificateHolder anna;

  private final DigitalSignatureChecker checker = new DigitalSignatureChecker();

  @BeforeClass
  public static void creaCertificati() throws Exception {
    chiaviCa = chiavi();
    ca = certificato("CN=CA di prova,O=Prove,C=IT", chiaviCa, "CN=CA di prova,O=Prove,C=IT", chiaviCa, 1, null);
    chiaviMario = chiavi();
    // Signers get distinct serials so the tests can tell their certificates apart. Only the CA
    // uses serial 1, which certificato turns into a CA basic constraint.
    mario = certificato("CN=Mario Rossi,O=Prove,C=IT", chiaviMario, "CN=CA di prova,O=Prove,C=IT", chiaviCa, 0x1A2B, null);
    chiaviAnna = chiavi();
    anna = certificato("CN=Anna Bianchi,O=Prove,C=IT", chiaviAnna, "CN=CA di prova,O=Prove,C=IT", chiaviCa, 0x3C, null);
  }

  private static KeyPair chiavi() throws Exception {
    KeyPairGenerator generatore = KeyPairGenerator.getInstance("RSA");
    generatore.initialize(2048);
    return generatore.generateKeyPair();
  }

  private static X509CertificateHolder certificato(String soggetto, KeyPair chiavi, String emittente,
      KeyPair chiaviEmittente, long seriale, KeyPurposeId scopo) throws Exception {
    // Default validity runs from ORA - 10 days to ORA + 10 days, because the start is set 20 days
    // before the given expiry.
    return certificato(soggetto, chiavi, emittente, chiaviEmittente, seriale, scopo, ORA.getTime() + 10 * GIORNO);
  }

  private static X509CertificateHolder certificato(String soggetto, KeyPair chiavi, String emittente,
      KeyPair chiaviEmittente, long seriale, KeyPurposeId scopo, long scadenza) throws Exception {
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(emittente),
        BigInteger.valueOf(seriale), new Date(scadenza - 20 * GIORNO), new Date(scadenza),
        new X500Name(soggetto), chiavi.getPublic());
    // Certificates built here carry critical key usage with nonRepudiation, which the XML report
    // shows as NonRepudiation true.
    builder.addExtension(Extension.keyUsage, true,
        new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyCertSign));
    builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(seriale == 1));
    // An extended key usage is added only when a purpose is given, as for the timestamping
    // authority.
    if (scopo != null) {
      builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(scopo));
    }
    return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(chiaviEmittente.getPrivate()));
  }

  private static SignerInfoGenerator firmatario(KeyPair chiavi, X509CertificateHolder certificato) throws Exception {
    return new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", chiavi.getPrivate(),
        new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(certificato));
  }

  /**
   * Produces a signature with the content embedded. It stores the second signer's and the CA's
   * certificates alongside the signer's own.
   */
  private static CMSSignedData firma(byte[] contenuto, KeyPair chiavi, X509CertificateHolder certificato)
      throws Exception {
    CMSSignedDataGenerator generatore = new CMSSignedDataGenerator();
    generatore.addSignerInfoGenerator(firmatario(chiavi, certificato));
    generatore.addCertificates(new JcaCertStore(Arrays.asList(certificato, anna, ca)));
    return generatore.generate(new CMSProcessableByteArray(contenuto), true);
  }

  @Test
  public void firmaValidaDerEBase64() throws Exception {
    byte[] der = firma(DOCUMENTO, chiaviMario, mario).getEncoded();
    // The DER bytes and their Base64 form, wrapped into lines, must give the same results.
    for (byte[] p7m : new byte[][] { der, Base64.encodeBase64(der, true) }) {
      assertTrue(checker.verifySignature(p7m));
      assertArrayEquals(DOCUMENTO, checker.getContent(p7m));
      List<CertificateWithValidity> certificati = checker.getCertificates(p7m);
      // Three certificates are stored in the envelope, but only the signer's is listed, at level 1
      // and sublevel 0.
      assertEquals(1, certificati.size());
      assertEquals(1, certificati.get(0).getLevel());
      assertEquals(0, certificati.get(0).getSublevel());
      assertEquals(BigInteger.valueOf(0x1A2B), certificati.get(0).getX509Certificate().getSerialNumber());
    }

    String xml = new String(checker.getXMLSignature(der, ORA), "UTF-8");
    // Expected fragments include the serial 0x1A2B in uppercase hex, the CA and signer common
    // names, and the OID of SHA-256, the digest of SHA256withRSA.
    for (String atteso : new String[] { "<Level>1</Level>", "<Valid>true</Valid>", "<SigningDate>",
        "<SerialNumber>1A2B</SerialNumber>", "<NotBefore>", "<NotAfter>", "<CheckAtDate>true</CheckAtDate>",
        "<NonRepudiation>true</NonRepudiation>", "<CN>Mario Rossi</CN>", "<CN>CA di prova</CN>", "<SubjectDN>",
        "<IssuerDN>", "<DigestAlgOID>2.16.840.1.101.3.4.2.1</DigestAlgOID>" }) {
      assertTrue(atteso + " manca in " + xml, xml.contains(atteso));
    }
    // Without a check date, the CheckAtDate element is left out altogether.
    assertFalse(new String(checker.getXMLSignature(der, null), "UTF-8").contains("CheckAtDate"));

    // a signer certificate without the key usage extension
    KeyPair chiaviLuca = chiavi();
    // No extensions are added, so the report must show NonRepudiation false for this signer.
    X509CertificateHolder luca = new JcaX509v3CertificateBuilder(new X500Name("CN=CA di prova,O=Prove,C=IT"),
        BigInteger.valueOf(0x55), new Date(ORA.getTime() - GIORNO), new Date(ORA.getTime() + GIORNO),
        new X500Name("CN=Luca Verdi,O=Prove,C=IT"), chiaviLuca.getPublic())
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(chiaviCa.getPrivate()));
    xml = new String(checker.getXMLSignature(firma(DOCUMENTO, chiaviLuca, luca).getEncoded(), ORA), "UTF-8");
    assertTrue(xml, xml.contains("<NonRepudiation>false</NonRepudiation>") && xml.contains("<CN>Luca Verdi</CN>"));
  }

  @Test
  public void firmaAlterataOScaduta() throws Exception {
    byte[] der = firma(DOCUMENTO, chiaviMario, mario).getEncoded();
    byte[] alterato = der.clone();
    // Changing one letter of the embedded content breaks the signature. The content itself still
    // comes back, now with the capital O.
    int posizione = indexOf(alterato, "originale".getBytes());
    alterato[posizione] = 'O';
    assertFalse(checker.verifySignature(alterato));
    assertEquals("Documento Originale, firmato.\n", new String(checker.getContent(alterato)));
    assertTrue(new String(checker.getXMLSignature(alterato, null), "UTF-8").contains("<Valid>false</Valid>"));

    // With validity from ORA - 10 to ORA + 10 days, a check at +5 days passes, while checks at +11
    // or -11 days fall outside.
    assertTrue(checker.verifySignature(der, new Date(ORA.getTime() + 5 * GIORNO)));
    assertFalse(checker.verifySignature(der, new Date(ORA.getTime() + 11 * GIORNO)));
    assertFalse(checker.verifySignature(der, new Date(ORA.getTime() - 11 * GIORNO)));
    assertTrue(new String(checker.getXMLSignature(der, new Date(ORA.getTime() + 11 * GIORNO)), "UTF-8")
        .contains("<CheckAtDate>false</CheckAtDate>"));

    // signed when its certificate had already expired: not valid, also inside a valid outer envelope
    byte[] firmataDaScaduto = firma(DOCUMENTO, chiaviMario, certificato("CN=Mario Rossi,O=Prove,C=IT", chiaviMario,
        "CN=CA di prova,O=Prove,C=IT", chiaviCa, 0x77, null, ORA.getTime() - GIORNO)).getEncoded();
    // This certificate ran from ORA - 21 to ORA - 1 days, before the signing time, so verification
    // fails on its own. It also fails when the second signer, whose certificate is valid, wraps it
    // in an outer envelope. There the inner certificate is listed second, at level 2, and marked
    // invalid.
    assertFalse(checker.verifySignature(firmataDaScaduto));
    byte[] annidata = firma(firmataDaScaduto, chiaviAnna, anna).getEncoded();
    assertFalse(checker.verifySignature(annidata));
    List<CertificateWithValidity> certificati = checker.getCertificates(annidata);
    assertEquals(2, certificati.size());
    assertEquals(2, certificati.get(1).getLevel());
    assertFalse(certificati.get(1).isValid());

    // detached signature: the content it signs is not there to be checked
    CMSSignedDataGenerator generatore = new CMSSignedDataGenerator();
    generatore.addSignerInfoGenerator(firmatario(chiaviMario, mario));
    generatore.addCertificates(new JcaCertStore(Arrays.asList(mario)));
    // false leaves the content out of the envelope, so there is nothing to return or verify. The
    // signer certificate is still listed.
    byte[] staccata = generatore.generate(new CMSProcessableByteArray(DOCUMENTO), false).getEncoded();
    assertNull(checker.getContent(staccata));
    assertFalse(checker.verifySignature(staccata));
    assertEquals(1, checker.getCertificates(staccata).size());

    // Plain text, and a DER SEQUENCE header announcing three bytes that are not a CMS structure,
    // must both give the same read error message.
    for (byte[] nonCms : new byte[][] { "non sono una busta p7m!".getBytes(), { 0x30, 0x03, 1, 2, 3 } }) {
      try {
        checker.getCertificates(nonCms);
        fail("accettato come CMS");
      } catch (DigitalSignatureException e) {
        assertEquals("Errore in lettura del documento con firma digitale", e.getMessage());
      }
    }
  }

  /**
   * Returns the first offset at which cercati occurs in dati, comparing a copied window at each
   * position, and throws when there is none. The loop bound keeps the window inside the array.
   */
  private static int indexOf(byte[] dati, byte[] cercati) {
    for (int i = 0; i <= dati.length - cercati.length; i++) {
      if (Arrays.equals(Arrays.copyOfRange(dati, i, i + cercati.length), cercati)) {
        return i;
      }
    }
    throw new IllegalStateException("non trovato");
  }

  @Test
  public void bustaAnnidataEControfirma() throws Exception {
    byte[] interna = firma(DOCUMENTO, chiaviMario, mario).getEncoded();
    // The second signer signs the DER of the first signer's envelope. The outer signer is listed
    // first at level 1 and the inner one at level 2, and getContent unwraps only one layer,
    // returning the inner envelope.
    byte[] esterna = firma(interna, chiaviAnna, anna).getEncoded();
    List<CertificateWithValidity> certificati = checker.getCertificates(esterna);
    assertEquals(2, certificati.size());
    assertEquals("CN=Anna Bianchi,O=Prove,C=IT", certificati.get(0).getX509Certificate().getSubjectDN().getName());
    assertEquals(1, certificati.get(0).getLevel());
    assertEquals("CN=Mario Rossi,O=Prove,C=IT", certificati.get(1).getX509Certificate().getSubjectDN().getName());
    assertEquals(2, certificati.get(1).getLevel());
    assertTrue(checker.verifySignature(esterna));
    assertArrayEquals(interna, checker.getContent(esterna));

    CMSSignedData firmata = firma(DOCUMENTO, chiaviMario, mario);
    SignerInformation firma = firmata.getSignerInfos().getSigners().iterator().next();
    CMSSignedDataGenerator controfirma = new CMSSignedDataGenerator();
    controfirma.addSignerInfoGenerator(firmatario(chiaviAnna, anna));
    // The second signer's countersignature is attached to the first signer's information, and the
    // envelope is rebuilt with that signer replaced.
    SignerInformation conControfirma = SignerInformation.addCounterSigners(firma,
        controfirma.generateCounterSigners(firma));
    byte[] controfirmata = CMSSignedData.replaceSigners(firmata,
        new SignerInformationStore(conControfirma)).getEncoded();
    certificati = checker.getCertificates(controfirmata);
    // A countersigner stays at the level of the signature it countersigns, 1, with sublevel 1,
    // which the XML shows as 1.1.
    assertEquals(2, certificati.size());
    assertEquals(1, certificati.get(1).getLevel());
    assertEquals(1, certificati.get(1).getSublevel());
    assertTrue(certificati.get(1).isValid());
    assertTrue(new String(checker.getXMLSignature(controfirmata, null), "UTF-8").contains("<Level>1.1</Level>"));
  }

  @Test
  public void marcaTemporale() throws Exception {
    KeyPair chiaviTsa = chiavi();
    // The timestamping purpose, marked critical by certificato, is the extended key usage
    // BouncyCastle requires of a TSA certificate.
    X509CertificateHolder tsa = certificato("CN=TSA di prova,O=Prove,C=IT", chiaviTsa, "CN=CA di prova,O=Prove,C=IT",
        chiaviCa, 0x77, KeyPurposeId.id_kp_timeStamping);
    // SHA-1 calculator the token generator uses to identify the TSA certificate inside the token.
    DigestCalculator sha1 = new BcDigestCalculatorProvider().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1));
    // The policy OID 1.2.3.4.5 is an arbitrary value, read back unchanged through getTsaPolicyId.
    TimeStampTokenGenerator generatoreToken = new TimeStampTokenGenerator(firmatario(chiaviTsa, tsa), sha1,
        new ASN1ObjectIdentifier("1.2.3.4.5"));
    generatoreToken.setTSA(new GeneralName(new X500Name("CN=TSA di prova,O=Prove,C=IT")));
    Store certificatiTsa = new JcaCertStore(Arrays.asList(tsa));
    generatoreToken.addCertificates(certificatiTsa);

    CMSTimeStampedDataGenerator generatore = new CMSTimeStampedDataGenerator();
    DigestCalculator impronta = new BcDigestCalculatorProvider().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1));
    // The message imprint calculator is fed the document, while the token request carries the
    // SHA-1 digest of the same bytes.
    generatore.initialiseMessageImprintDigestCalculator(impronta);
    impronta.getOutputStream().write(DOCUMENTO);
    // The time is cut to whole seconds so that it equals the generation time read back from the
    // token.
    Date istante = new Date((ORA.getTime() / 1000) * 1000);
    TimeStampToken token = generatoreToken.generate(new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA1,
        MessageDigest.getInstance("SHA-1").digest(DOCUMENTO)), BigInteger.valueOf(0xBEEF), istante);
    // The timestamped data embeds the document next to the token. The token serial 0xBEEF is
    // reported as lowercase hex beef.
    byte[] tsd = generatore.generate(token, DOCUMENTO).getEncoded();

    List<TimeStampBean> marche = checker.getTimeStamp(tsd);
    assertEquals(1, marche.size());
    assertEquals(istante, marche.get(0).getGenTime());
    assertEquals("beef", marche.get(0).getSerialNumber());
    assertEquals("CN=TSA di prova,O=Prove,C=IT", marche.get(0).getTsa());
    assertEquals("1.2.3.4.5", marche.get(0).getTsaPolicyId());
    String xml = new String(checker.getXMLTimeStamps(tsd), "UTF-8");
    for (String atteso : new String[] { "<Valid>true</Valid>", "<SerialNumber>beef</SerialNumber>",
        "<Tsa>CN=TSA di prova,O=Prove,C=IT</Tsa>", "<TsaPolicyId>1.2.3.4.5</TsaPolicyId>", "<GenTime>" }) {
      assertTrue(atteso + " manca in " + xml, xml.contains(atteso));
    }
    assertArrayEquals(DOCUMENTO, checker.getContentTimeStamp(tsd));
    // Base64 input is accepted for timestamped data too.
    assertArrayEquals(DOCUMENTO, checker.getContentTimeStamp(Base64.encodeBase64(tsd)));
    assertEquals(1, new CMSTimeStampedData(tsd).getTimeStampTokens().length);
    try {
      // Raw document bytes carry no timestamp structure, so reading them raises the read error.
      checker.getTimeStamp(DOCUMENTO);
      fail("marca temporale letta da un testo");
    } catch (DigitalSignatureException e) {
      assertTrue(e.getMessage().startsWith("Errore in lettura del documento"));
    }
  }

}
