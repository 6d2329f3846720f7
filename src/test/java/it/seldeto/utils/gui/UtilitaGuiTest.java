/*
 * Drives the real modal dialogs opened by UtilitaGui on a visible frame: file chooser, message,
 * error and confirm. It also checks PropertiesFileFilter on its own. Each dialog blocks the test
 * thread until it closes, so a test first calls utente and only then the UtilitaGui method. utente
 * starts a daemon thread that polls the open windows for a showing JDialog holding a component of
 * the wanted type. The thread records the dialog's title, then runs the action on the event
 * thread. The test reads the title from the returned reference once the blocking call has
 * returned.
 */
package it.seldeto.utils.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Dialoghi reali in una finestra reale (sotto Xvfb); un secondo thread fa la parte dell'utente. */
public class UtilitaGuiTest {

  @Rule
  public TemporaryFolder cartella = new TemporaryFolder();

  /**
   * Owner of every dialog; created on the event thread before each test and disposed after it.
   */
  private JFrame finestra;

  /** Cosa fa l'utente sul componente trovato nel dialogo aperto. */
  private interface Azione<T> {
    /**
     * Runs on the event dispatch thread and gets the component found plus the dialog that holds
     * it, so it can also act on the window itself.
     */
    void esegui(T componente, JDialog dialogo);
  }

  @Before
  public void apri() throws Exception {
    // invokeAndWait builds the frame on the event thread and returns only once it is visible, so
    // the test never starts without an owner window.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        finestra = new JFrame("Prova");
        finestra.setSize(300, 200);
        finestra.setVisible(true);
      }
    });
  }

  @After
  public void chiudi() {
    finestra.dispose();
  }

  /** Attende il dialogo modale che contiene un componente del tipo dato, poi vi esegue l'azione. */
  private static <T extends Component> AtomicReference<String> utente(final Class<T> tipo, final Azione<T> azione) {
    final AtomicReference<String> titolo = new AtomicReference<String>();
    Thread thread = new Thread() {
      public void run() {
        // Up to 200 rounds with a 50 ms pause, about ten seconds; if no matching dialog shows up
        // in that time the thread ends without acting.
        for (int tentativi = 0; tentativi < 200; tentativi++) {
          for (final Window w : Window.getWindows()) {
            final T componente = cerca(w, tipo);
            // Window.getWindows can also list windows that are no longer shown, so isShowing keeps
            // a dialog closed by an earlier step from matching again.
            if (w instanceof JDialog && w.isShowing() && componente != null) {
              // The title is stored before the action runs, so it is already set when the blocking
              // UtilitaGui call returns to the test.
              titolo.set(((JDialog) w).getTitle());
              // lascia finire l'apertura: l'evento componentShown riporta il JOptionPane senza valore
              pausa(300);
              // The action must run on the event thread; invokeLater queues it, and the modal
              // dialog's own event loop runs it.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  azione.esegui(componente, (JDialog) w);
                }
              });
              return;
            }
          }
          pausa(50);
        }
      }
    };
    // As a daemon, a thread still polling does not keep the JVM alive once the tests end.
    thread.setDaemon(true);
    thread.start();
    return titolo;
  }

  private static void pausa(long millisecondi) {
    try {
      Thread.sleep(millisecondi);
    } catch (InterruptedException e) {
      // Restores the interrupt flag instead of dropping it.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Depth-first search of the component tree: radice is tested first, then each child in order.
   * Returns the first match, or null when none is of the given type.
   */
  private static <T extends Component> T cerca(Component radice, Class<T> tipo) {
    if (tipo.isInstance(radice)) {
      return tipo.cast(radice);
    }
    if (radice instanceof Container) {
      for (Component figlio : ((Container) radice).getComponents()) {
        T trovato = cerca(figlio, tipo);
        if (trovato != null) {
          return trovato;
        }
      }
    }
    return null;
  }

  @Test
  public void sceltaFileProperties() throws Exception {
    final File scelto = cartella.newFile("config.properties");
    final AtomicReference<Boolean> filtroImpostato = new AtomicReference<Boolean>();
    utente(JFileChooser.class, new Azione<JFileChooser>() {
      public void esegui(JFileChooser chooser, JDialog dialogo) {
        // Checked inside the open dialog, because the chooser is gone afterwards. It must have the
        // properties filter selected and be positioned on the folder passed in. The result is
        // asserted after the chooser closes.
        filtroImpostato.set(chooser.getFileFilter() instanceof PropertiesFileFilter
            && chooser.getCurrentDirectory().equals(scelto.getParentFile()));
        chooser.setSelectedFile(scelto);
        chooser.approveSelection();
      }
    });
    assertEquals(scelto.getAbsolutePath(), UtilitaGui.getFileFromFileChooser(finestra, new PropertiesFileFilter(),
        cartella.getRoot(), null));
    assertTrue(filtroImpostato.get());

    utente(JFileChooser.class, new Azione<JFileChooser>() {
      public void esegui(JFileChooser chooser, JDialog dialogo) {
        chooser.setSelectedFile(new File(cartella.getRoot(), "nuovo.properties"));
        chooser.approveSelection();
      }
    });
    assertEquals("un file che non esiste da' la sua cartella", cartella.getRoot().getPath(),
        UtilitaGui.getFileFromFileChooser(finestra, new PropertiesFileFilter(), cartella.getRoot(), null));

    utente(JFileChooser.class, new Azione<JFileChooser>() {
      public void esegui(JFileChooser chooser, JDialog dialogo) {
        chooser.cancelSelection();
      }
    });
    // Cancelling gives null even when a preselected file is passed as the last argument.
    assertNull(UtilitaGui.getFileFromFileChooser(finestra, new PropertiesFileFilter(), cartella.getRoot(), scelto));
  }

  @Test
  public void filtroProperties() throws Exception {
    PropertiesFileFilter filtro = new PropertiesFileFilter();
    assertTrue(filtro.accept(cartella.newFile("a.properties")));
    assertTrue(filtro.accept(cartella.newFile("A.PROPERTIES")));
    // A folder is accepted whatever its name. Files are matched on the ".properties" extension
    // regardless of case. A file named just "properties" has no dot and is rejected, and null is
    // rejected too.
    assertTrue(filtro.accept(cartella.newFolder("cartella.txt")));
    assertFalse(filtro.accept(cartella.newFile("a.txt")));
    assertFalse(filtro.accept(cartella.newFile("properties")));
    assertFalse(filtro.accept(null));
    assertEquals("File di properties (*.properties)", filtro.getDescription());
  }

  /**
   * Clicks the button at the given position among the siblings of the first JButton in the pane.
   * In the confirm dialog index 0 gives YES_OPTION and index 1 gives NO_OPTION, as the asserts
   * below expect.
   */
  private static Azione<JOptionPane> premi(final int indiceBottone) {
    return new Azione<JOptionPane>() {
      public void esegui(JOptionPane pannello, JDialog dialogo) {
        Container bottoni = cerca(pannello, JButton.class).getParent();
        ((JButton) bottoni.getComponent(indiceBottone)).doClick();
      }
    };
  }

  @Test
  public void messaggiEConferme() {
    // The watcher is started before each blocking call, so it is already polling when the dialog
    // opens.
    AtomicReference<String> titolo = utente(JOptionPane.class, premi(0));
    UtilitaGui.showMessage(finestra, "Operazione eseguita");
    assertEquals("Avviso", titolo.get());
    titolo = utente(JOptionPane.class, premi(0));
    UtilitaGui.showError(finestra, "Operazione fallita");
    assertEquals("Errore", titolo.get());

    titolo = utente(JOptionPane.class, premi(0));
    assertEquals(JOptionPane.YES_OPTION, UtilitaGui.showConfirm(finestra, "Procedere?"));
    assertEquals("Conferma", titolo.get());
    utente(JOptionPane.class, premi(1));
    assertEquals(JOptionPane.NO_OPTION, UtilitaGui.showConfirm(finestra, "Procedere?"));
    utente(JOptionPane.class, new Azione<JOptionPane>() {
      public void esegui(JOptionPane pannello, JDialog dialogo) {
        // Sends WINDOW_CLOSING as the title bar's close button would; the confirm then returns
        // CLOSED_OPTION rather than a yes or a no.
        dialogo.dispatchEvent(new java.awt.event.WindowEvent(dialogo, java.awt.event.WindowEvent.WINDOW_CLOSING));
      }
    });
    assertEquals(JOptionPane.CLOSED_OPTION, UtilitaGui.showConfirm(finestra, "Procedere?"));
  }

}
