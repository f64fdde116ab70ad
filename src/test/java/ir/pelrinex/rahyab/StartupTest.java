/*
 * Checks the start-up path from the first picture through the second to the menu, and that exit
 * shows a last picture before the MIDlet ends.
 */
package ir.pelrinex.rahyab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartupTest extends MidletCase {

    @Test
    public void picturesLeadToTheMenu() {
        assertSame(midlet.pic, current());
        // first.png sits at the bottom over the blue background
        assertEquals(0x5BAADF, rgb(screen(), 88, 10));
        assertEquals(0xC0D8F0, rgb(screen(), 88, 200));
        press(FIRE);
        assertEquals(0xD0F0C0, rgb(screen(), 88, 10));
        press(SOFT1);
        assertSame(midlet.menu, current());
        // A pause and a resume keep the menu.
        act(new Runnable() {
            // The pause and the resume run through act, so they happen on the event thread as key
            // events do.
            public void run() {
                MIDletAccess app = MIDletBridge.getMIDletAccess(midlet);
                app.pauseApp();
                try {
                    app.startApp();
                } catch (MIDletStateChangeException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertSame(midlet.menu, current());
    }


    @Test
    public void exitShowsTheLastPictureThenEnds() {
        openMenuItem(10);
        assertSame(midlet.pic, current());
        assertEquals(0xE0D0F0, rgb(screen(), 88, 100));
        press(FIRE);
        // Once the MIDlet has ended, the emulator no longer reports it as current, so stop() in
        // MidletCase does not call exitMidlet again.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
