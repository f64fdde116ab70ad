package ir.pelrinex.rahyab;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Rahyab the way MicroEmulator's headless host does and hands it keys, taps and paints
 * on the emulator's event thread, as the phone would. Every screen is 176x220.
 */
public abstract class MidletCase {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6;
    static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

    protected Rahyab midlet;
    private DisplayAccess access;
    private RuntimeException failure;


    @Before
    public void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "ir.pelrinex.rahyab.Rahyab"});
        midlet = (Rahyab) MIDletBridge.getCurrentMIDlet();
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        act(null);
    }


    @After
    public void stop() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.exitMidlet();
        }
    }


    /**
     * Runs r on the event thread, then waits until the screen changes it asked for are done: a key
     * queues its event, which queues the show and hide events of a new screen, one after another.
     */
    void act(final Runnable r) {
        for (int pass = 0; pass < 6; pass++) {
            final Runnable work = pass == 0 ? r : null;
            final CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    try {
                        if (work != null) {
                            work.run();
                        }
                    } catch (RuntimeException e) {
                        failure = e;
                    }
                    done.countDown();
                }
            });
            try {
                // An ended MIDlet's events no longer run, so the wait has an end.
                if (!done.await(2, TimeUnit.SECONDS)) {
                    break;
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (failure != null) {
            RuntimeException e = failure;
            failure = null;
            throw e;
        }
    }


    void press(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            final int code = codes[i];
            act(new Runnable() {
                public void run() {
                    access.keyPressed(code);
                }
            });
        }
    }


    /**
     * A press and a release at one point.
     */
    void tap(final int x, final int y) {
        drag(x, y, x, y);
    }


    /**
     * A press at x,y, a drag to toX,toY and a release there.
     */
    void drag(final int x, final int y, final int toX, final int toY) {
        act(new Runnable() {
            public void run() {
                access.pointerPressed(x, y);
                if (toX != x || toY != y) {
                    access.pointerDragged(toX, toY);
                }
                access.pointerReleased(toX, toY);
            }
        });
    }


    Displayable current() {
        return midlet.display.getCurrent();
    }


    /**
     * The current screen as the phone paints it.
     */
    Image screen() {
        final Image img = Image.createImage(176, 220);
        act(new Runnable() {
            public void run() {
                access.paint(img.getGraphics());
            }
        });
        return img;
    }


    static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }


    /**
     * Bounds {left, top, right, bottom} of the pixels of one colour, or null where there are none.
     */
    static int[] box(Image img, int rgb) {
        int w = img.getWidth();
        int[] px = new int[w * img.getHeight()];
        img.getRGB(px, 0, w, 0, 0, w, img.getHeight());
        int[] b = null;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xFFFFFF) == rgb) {
                int x = i % w;
                if (b == null) {
                    b = new int[] {x, i / w, x, i / w};
                }
                b[0] = Math.min(b[0], x);
                b[2] = Math.max(b[2], x);
                b[3] = i / w;
            }
        }
        return b;
    }


    /**
     * Start-up pictures to the menu, then the item reached from row 0 with the down key.
     */
    void openMenuItem(int item) {
        if (current() != midlet.menu) {
            press(Canvas.KEY_NUM1, Canvas.KEY_NUM1);
        }
        press(Canvas.KEY_NUM0);
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(Canvas.KEY_NUM5);
    }
}
