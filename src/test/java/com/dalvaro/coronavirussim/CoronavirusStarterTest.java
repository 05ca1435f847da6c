/*
 * Tests the simulation window end to end. Each test builds the window on the event thread, finds
 * its widgets by type and label through Components.find, and drives them with button clicks,
 * dispatched key and mouse events, or a start with custom SimulationProperties. Progress is read
 * only from the stats text area, whose time in days is parsed by days() and compared across a 200
 * ms sleep by advancing(), and from CvSvc.stats. What is drawn is checked by printing the panel
 * into an image and testing pixel colours. open() gives every test a fresh window, and close()
 * stops the simulation and disposes the frame.
 */
package com.dalvaro.coronavirussim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvaro.coronavirussim.config.SimulationProperties;
import com.dalvaro.coronavirussim.ui.CVStatsVisualization;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.canvas.PrioritizedDrawPanel;

/**
 * The window as startApp builds it, used through its buttons, checkboxes and panel.
 */
class CoronavirusStarterTest {

    CoronavirusStarter starter = new CoronavirusStarter();
    JFrame frame;
    PrioritizedDrawPanel panel;

    @BeforeEach
    void open() throws Exception {
        // startApp builds Swing components, so it runs on the event thread; invokeAndWait returns
        // only after the window exists, so the frame search below can find it.
        SwingUtilities.invokeAndWait(starter::startApp);
        // Picks the visible frame with exactly this title; get() throws if there is none, which
        // fails the test during setup.
        frame = (JFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f.isVisible() && "Coronavirus simulation".equals(f.getTitle())).findFirst().get();
        // Components.find searches depth first and returns the first match, so p -> true takes the
        // first PrioritizedDrawPanel in the frame.
        panel = Components.find(frame, PrioritizedDrawPanel.class, p -> true);
    }

    @AfterEach
    void close() {
        starter.stop();
        frame.dispose();
    }

    void click(String button) throws Exception {
        // The label must match exactly; if no button matches, b is null and the method reference
        // below throws NullPointerException.
        JButton b = Components.find(frame, JButton.class, c -> c.getText().equals(button));
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** read on the event thread, which writes it */
    static String text() {
        String[] text = new String[1];
        try {
            // The array lets the lambda hand the text back; the checked exceptions of
            // invokeAndWait become an unchecked one, so text() can be used inside lambdas.
            SwingUtilities.invokeAndWait(() -> text[0] = CvSvc.statsTextArea.getText());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return text[0];
    }

    static double days() {
        // The number may use a comma as the decimal separator, so "time [days]: 2,50" reads as
        // 2.5; a text without this figure, such as the empty text after Stop, gives -1.
        Matcher m = Pattern.compile("time \\[days\\]: ([0-9.,]+)").matcher(text());
        return m.find() ? Double.parseDouble(m.group(1).replace(',', '.')) : -1;
    }

    static SimulationProperties small(int people) {
        // Default properties with only the population changed, so runs stay small.
        SimulationProperties prop = new SimulationProperties();
        prop.peopleAmount = people;
        return prop;
    }

    void space() {
        // A KEY_RELEASED space event dispatched straight to the panel on the calling thread; the
        // pause test expects each one to toggle the clock.
        panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
    }

    static boolean advancing() {
        // True only if the parsed time grew over 200 ms; when the text holds no time, both reads
        // give -1 and the result is false.
        double before = days();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return days() > before;
    }

    @Test
    void theWindowHoldsTheControlStripTheDrawPanelAndTheStatsText() {
        // Checkbox labels are matched by prefix, so text after each name still matches; all five
        // must be found.
        assertEquals(5, Arrays.stream(new String[] { "Social", "Quarantine self", "Schools", "Voluntary", "Trace" })
                .map(t -> Components.find(frame, JCheckBox.class, c -> c.getText().startsWith(t))).filter(c -> c != null).count());
        for (String button : new String[] { "Pause", "Resume", "Stop", "Start new" }) {
            assertNotNull(Components.find(frame, JButton.class, c -> c.getText().equals(button)), button);
        }
        assertNotNull(Components.find(frame, CVStatsVisualization.class, c -> true));
        // The panel is 1200 by 800, and the stats text is read-only and lies to the right of it.
        assertEquals(new Dimension(1200, 800), panel.getSize());
        JTextArea stats = Components.find(frame, JTextArea.class, c -> true);
        assertFalse(stats.isEditable());
        assertTrue(stats.getX() > panel.getX());
    }

    @Test
    void startNewRunsTheSimulationWithTheCheckedOptions() throws Exception {
        JCheckBox voluntary = Components.find(frame, JCheckBox.class, c -> c.getText().startsWith("Voluntary"));
        // With Voluntary checked, the run that Start new begins must show 2000 people and a 20.00%
        // initial quarantined share.
        SwingUtilities.invokeAndWait(() -> voluntary.setSelected(true));
        click("Start new");
        Await.until("stats shown", () -> text().contains("people: 2000"));
        assertTrue(text().contains("Initial quarantined percent: 20.00%"));
        Await.until("time passes", CoronavirusStarterTest::advancing);
        assertFalse(CvSvc.stats.isEmpty());
    }

    @Test
    void pauseResumeAndSpaceStopAndRestartTheClock() throws Exception {
        starter.start(small(200));
        Await.until("running", CoronavirusStarterTest::advancing);
        click("Pause");
        // Waits out any update already under way before checking that the clock stands still.
        Thread.sleep(100);
        assertFalse(advancing());
        click("Resume");
        Await.until("resumed", CoronavirusStarterTest::advancing);

        // The first space pauses the clock like the button does, and the second resumes it.
        space();
        Thread.sleep(100);
        assertFalse(advancing());
        space();
        Await.until("resumed by space", CoronavirusStarterTest::advancing);
    }

    @Test
    void stopRemovesThePeopleAndClearsStatsAndText() throws Exception {
        starter.start(small(200));
        Await.until("running", CoronavirusStarterTest::advancing);
        click("Stop");
        Thread.sleep(100);
        // After Stop, both the stats text and CvSvc.stats are empty, and the panel draws only
        // black.
        assertEquals("", text());
        assertTrue(CvSvc.stats.isEmpty());
        BufferedImage img = render();
        // Every fifth pixel, keeping 10 pixels away from each edge, must have zero red, green and
        // blue; the mask drops the alpha byte.
        for (int x = 10; x < 1190; x += 5) {
            for (int y = 10; y < 790; y += 5) {
                assertEquals(0, img.getRGB(x, y) & 0xffffff);
            }
        }
    }

    BufferedImage render() {
        // print paints the panel into an off-screen image of the 1200 by 800 size that the layout
        // test asserts.
        BufferedImage img = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        panel.print(g);
        g.dispose();
        return img;
    }

    /** the person's info is written in white below it while it is selected */
    boolean infoShown() {
        BufferedImage img = render();
        // Scans the band x 300..419, y 208..249, just below the person at (300, 200), for a pure
        // white pixel.
        for (int x = 300; x < 420; x++) {
            for (int y = 208; y < 250; y++) {
                if ((img.getRGB(x, y) & 0xffffff) == 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    void clickAt(Component c, int x, int y) {
        // A single left-button MOUSE_CLICKED event delivered to the panel's listeners on the
        // calling thread; at the panel's starting scale of 1 and zero offset, panel and world
        // points coincide.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    void clickingAPersonTogglesItsSelection() throws Exception {
        // the first sick person stands still at its fixed spot, selected
        SimulationProperties prop = small(1);
        // Speed 0 keeps the only person on its spot, so the scanned pixel band stays beneath it.
        prop.personSpeed = 0;
        starter.start(prop);
        Await.until("selected at start", this::infoShown);
        clickAt(panel, 300, 200);
        Await.until("deselected", () -> !infoShown());
        // A point three pixels off still hits the person, and this second click selects it again.
        clickAt(panel, 303, 197);
        Await.until("selected again", this::infoShown);
    }

    @Test
    void theDiseaseRunsToTheDefeatedSummary() throws Exception {
        SimulationProperties prop = small(10);
        // With no contact spread and a one-day recovery, only the 4 people sick at start ever fall
        // ill: 4 of 10 recovered gives 40.0%, and the peak stays on day 0.0.
        prop.contactSpreadChance = 0;
        prop.recoveryTimeFunction = p -> 1d;
        starter.start(prop);
        Await.until("defeated", () -> text().contains("DISEASE DEFEATED AFTER"));
        assertTrue(text().contains(" recovered: 4 (40.0%)"), text());
        assertTrue(text().endsWith("Epidemic peak on day: 0.0\nPopulation caught the disease:40%\n"), text());
    }
}
