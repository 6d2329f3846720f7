package it.seldeto.utils.io;

import it.seldeto.utils.utility.UtilityStringhe;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

/**
 * Classe di utilita' per la lettura di informazioni relative all'Hardware.
 * 
 */
public class InfoHW {

  /**
   * Separatore per sistemi operativi Windows
   */
  private static final String SEPARATORE_WINDOWS = "-";

  /**
   * Separatore per sistemi operativi Linux
   */
  private static final String SEPARATORE_LINUX   = ":";

  /**
   * Gruppi di 2 caratteri alfanumerici
   */
  private static final String ESPRESSIONE_REGOLARE_2_CAR_ALFANUMERICI = "[A-F0-9]{2}";

  /**
   * Costruttore.<br/>
   * Protected per forzare la creazione da codice interno
   */
  protected InfoHW() {
  }

  /**
   * Restituisce la stringa di cifre esadecimali ricavata dal MAC Address della
   * scheda di rete associata all'indirizzo dell'host locale, privata del
   * carattere di separazione e dei primi 4 caratteri (supportato per sistemi
   * Windows e Linux)
   * 
   * @return stringa di cifre esadecimali in minuscolo
   * 
   * @throws IOException
   *           I/O error. Ad esempio dovuto al fatto che il sistema operativo
   *           non e' supportato
   */
  public static String getSerialNumber() throws IOException {
    String serialNumber = null;

    String os = System.getProperty("os.name");
    // The choice rests on the os.name prefix; any OS other than Windows or Linux fails with
    // IOException.
    if (os.startsWith("Windows")) {
      serialNumber = windowsParseMacAddress(runCommand("ipconfig /all"));
      serialNumber = UtilityStringhe.replace(serialNumber, SEPARATORE_WINDOWS, "");
    } else if (os.startsWith("Linux")) {
      serialNumber = linuxParseMacAddress(runCommand("ifconfig"));
      serialNumber = UtilityStringhe.replace(serialNumber, SEPARATORE_LINUX, "");
    } else {
      throw new IOException("unknown operating system: " + os);
    }

    // Ritorna le cifre a partire dalla quinta, in minuscolo
    return serialNumber.substring(4).toLowerCase();
  }

  private static String runCommand(String command) throws IOException {
    // esegue il comando indicato e ne legge lo standard output
    Process p = Runtime.getRuntime().exec(command);

    // Only stdout is read; stderr is never drained and the process is not waited for.
    InputStream stdoutStream = new BufferedInputStream(p.getInputStream());

    StringBuffer buffer = new StringBuffer();
    for (;;) {
      int c = stdoutStream.read();
      if (c == -1)
        break;
      // Each byte is cast straight to a char, which is enough for the ASCII hex and address text
      // being parsed.
      buffer.append((char) c);
    }
    String outputText = buffer.toString();

    stdoutStream.close();

    return outputText;
  }

  private static String windowsParseMacAddress(String ipConfigResponse) throws IOException {
    String lastMacAddress = null;

    String localHost = InetAddress.getLocalHost().getHostAddress();
    String[] tokenizer = ipConfigResponse.split("\n");
    for (int i = 0; i < tokenizer.length; i++) {
      String line = tokenizer[i].trim();

      // look for following line:
      // IP Address. . . . . . . . . . . . : 192.168.0.5
      if (line.indexOf(localHost) > 0) {
        if (lastMacAddress != null) {
          return lastMacAddress;
        }
      }

      // see if line contains MAC address
      int macAddressPosition = line.indexOf(":");
      // A colon at index 0 or no colon at all means the line holds no "label : value" pair.
      if (macAddressPosition <= 0) {
        continue;
      }

      String macAddressCandidate = line.substring(macAddressPosition + 1).trim();
      if (windowsIsMacAddress(macAddressCandidate)) {
        lastMacAddress = macAddressCandidate;
        continue;
      }
    }

    // Reached when the local IP never follows a recognised MAC line.
    throw new IOException("cannot read info for host " + localHost + " from the response ["
        + ipConfigResponse + "]");
  }

  private static String linuxParseMacAddress(String ipConfigResponse) throws IOException {
    String lastMacAddress = null;

    String localHost = InetAddress.getLocalHost().getHostAddress();
    String[] tokenizer = ipConfigResponse.split("\n");
    for (int i = 0; i < tokenizer.length; i++) {
      String line = tokenizer[i].trim();

      // see if line contains the local host address
      boolean containsLocalHost = line.indexOf(localHost) >= 0;

      // if the line containing local host has been already processed,
      // return the current value of MAC address
      if (containsLocalHost && (lastMacAddress != null)) {
        return lastMacAddress;
      }

      // see if line contains MAC address
      int macAddressPosition = line.indexOf("HWaddr");
      if (macAddressPosition <= 0) {
        continue;
      }

      // 6 is the length of "HWaddr".
      String macAddressCandidate = line.substring(macAddressPosition + 6).trim();
      if (linuxIsMacAddress(macAddressCandidate)) {
        lastMacAddress = macAddressCandidate;
        continue;
      }
    }

    throw new IOException("cannot read info for host " + localHost + " from the response ["
        + ipConfigResponse + "]");
  }

  private static boolean windowsIsMacAddress(String macAddressCandidate) {
    return is6HexByteConSeparatore(macAddressCandidate, SEPARATORE_WINDOWS);
  }

  private static boolean linuxIsMacAddress(String macAddressCandidate) {
    return is6HexByteConSeparatore(macAddressCandidate, SEPARATORE_LINUX);
  }

  private static boolean is6HexByteConSeparatore(String macAddressCandidate, String separatore) {
    boolean esito = false;
    // una semplice espressione regolare per stabilire se ci sono 6 coppie di
    // cifre esadecimali separate dal separatore indicato
    StringBuffer espressioneRegolare = new StringBuffer(ESPRESSIONE_REGOLARE_2_CAR_ALFANUMERICI);
    for(int i = 0; i < 5; i++) {
      espressioneRegolare.append(separatore).append(ESPRESSIONE_REGOLARE_2_CAR_ALFANUMERICI);
    }
    if (macAddressCandidate != null) {
      // 17 characters is 6 pairs plus 5 separators; matching is done on the upper-cased text, so
      // lower-case hex digits also pass.
      if (macAddressCandidate.length() == 17) {
        esito = macAddressCandidate.toUpperCase().matches(
            espressioneRegolare.toString());
      }
    }
    return esito;
  }

}
