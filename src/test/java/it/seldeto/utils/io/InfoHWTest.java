/*
 * Works out the expected serial number from the output of the ip command and compares it with
 * InfoHW.getSerialNumber. It lists the interfaces that are up, sorted by name, with their ethernet
 * MAC. It then finds the interface carrying the local host's IPv4 address and takes the last MAC
 * met up to and including that interface. When there is no such MAC, the test expects an
 * IOException instead.
 */
package it.seldeto.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Il PATH dei test (pom.xml) mette per primo stubs/, con l'ifconfig nel vecchio formato. */
public class InfoHWTest {

  /**
   * Starts the command and collects its standard output line by line; the exit code and the error
   * stream are not read.
   */
  private static List<String> esegui(String... comando) throws IOException {
    Process processo = new ProcessBuilder(comando).start();
    List<String> righe = new ArrayList<String>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(processo.getInputStream()))) {
      for (String riga; (riga = in.readLine()) != null;) {
        righe.add(riga);
      }
    }
    return righe;
  }

  @Test
  public void serialeDalMacDellaScheda() throws Exception {
    // Stops the test at once when the first PATH entry is not the stubs folder.
    assertTrue(System.getenv("PATH").split(":")[0].endsWith("stubs"));
    // interfacce attive in ordine di nome, come le elencava net-tools, con il loro MAC (null se non ethernet)
    Map<String, String> macPerInterfaccia = new TreeMap<String, String>();
    Pattern ether = Pattern.compile("link/ether ([0-9a-f:]{17})");
    for (String riga : esegui("ip", "-o", "link", "show", "up")) {
      Matcher m = ether.matcher(riga);
      // In one-line output the name is the second field after ": ". A virtual link's "@parent"
      // suffix is dropped, so "3: veth1@if2: ..." gives "veth1". Lines without "link/ether" map to
      // null.
      macPerInterfaccia.put(riga.split(": ")[1].split("@")[0], m.find() ? m.group(1) : null);
    }
    String locale = InetAddress.getLocalHost().getHostAddress();
    String interfacciaLocale = null;
    for (String riga : esegui("ip", "-o", "-4", "addr", "show")) {
      if (riga.contains(" inet " + locale + "/")) {
        // The second whitespace-separated field of "ip -o addr" is the interface name; a later
        // match overwrites an earlier one.
        interfacciaLocale = riga.split("\\s+")[1];
      }
    }
    String mac = null;
    // TreeMap walks names in sorted order. A null MAC, as on loopback, does not reset the last one
    // found, and the loop stops at the interface holding the local address.
    for (Map.Entry<String, String> interfaccia : macPerInterfaccia.entrySet()) {
      if (interfaccia.getValue() != null) {
        mac = interfaccia.getValue();
      }
      if (interfaccia.getKey().equals(interfacciaLocale)) {
        break;
      }
    }

    if (mac == null) {
      try {
        InfoHW.getSerialNumber();
        fail("nessun MAC prima dell'indirizzo " + locale);
      } catch (IOException e) {
        assertTrue(e.getMessage().startsWith("cannot read info for host " + locale));
      }
    } else {
      // The expected serial is the MAC without colons and without its first four hex digits:
      // 02:42:ac:11:00:02 gives 0242ac110002 and then ac110002.
      assertEquals(mac.replace(":", "").substring(4), InfoHW.getSerialNumber());
    }
  }

}
