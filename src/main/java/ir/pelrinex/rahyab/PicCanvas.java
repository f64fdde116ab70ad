/*
 * Displays one image full-screen over a fill color, placed by Graphics anchor bits, and can let
 * the user scroll it with keys or pointer drags. loadImage swaps the image and sets doInit, so the
 * next paint first runs init to read the canvas size and compute the drawing offset (xd, yd). Key
 * and pointer handlers either move that offset, clamp it with checkLimits and repaint, or call the
 * midlet's showNext to advance its screen sequence. The pointer handlers share the press and
 * last-drag coordinates, and a start of -1 marks a gesture that has already advanced.
 */
package ir.pelrinex.rahyab;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Show picture in a canvas. The image has a background color. Any key that is not used
 * for scrolling makes PicCanvas show the next screen.
 */
public class PicCanvas extends Canvas {

    private Rahyab midlet;
    /**
     * Stays null if the first load fails; paint checks for null before drawing.
     */
    private Image img = null;
    private int position = 0;
    private int background = 0xFFFFFF;
    private boolean scroll = false;
    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;
    /**
     * Top-left corner where paint draws the image; init sets it from the anchor and scrolling
     * moves it.
     */
    private int xd = 0, yd = 0;
    private static final int step = 10;
    /**
     * Where the current press began, or -1 once this gesture has already called showNext.
     */
    private int pxStart = 0;
    private int pyStart = 0;
    /**
     * Last pointer point seen, used to turn drag events into offset deltas.
     */
    private int pxLast = 0;
    private int pyLast = 0;
    private Region nextRegion;
    /**
     * Set by loadImage so the next paint recomputes the layout for the new image.
     */
    private boolean doInit = true;


    /**
     * Centers the image both ways, on a white background, with no scrolling.
     */
    public PicCanvas(Rahyab mlet, String strImagePath) {
        midlet = mlet;
        position = Graphics.HCENTER | Graphics.VCENTER;
        background = 0xFFFFFF;
        scroll = false;
        this.setFullScreenMode(true);
        loadImage(strImagePath);
        Def.PK[1] = 3330;
    }


    /**
     * Same as the first constructor, but the caller chooses the anchor, fill color and scroll
     * mode.
     */
    public PicCanvas(Rahyab mlet, String strImagePath, int pos, int backgr, boolean scr) {
        midlet = mlet;
        position = pos;
        background = backgr;
        scroll = scr;
        this.setFullScreenMode(true);
        loadImage(strImagePath);
        Def.PK[1] = 3330;
    }


    public void showPic(String strImagePath) {
        showPic(strImagePath, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, false);
    }


    /**
     * The one-argument form resets these settings to centered, white and no scrolling; loading the
     * image marks the layout for recomputation before the canvas is shown.
     */
    public void showPic(String strImagePath, int pos, int backgr, boolean scr) {
        position = pos;
        background = backgr;
        scroll = scr;
        loadImage(strImagePath);
        midlet.display.setCurrent(this);
        this.setFullScreenMode(true);
        repaint();
    }


    /**
     * Later matching bits override earlier ones, so each axis ends with one offset. Example:
     * canvas 240 wide, image 300 wide, HCENTER gives xd = 120 - 150 = -30, so the image overhangs
     * 30 px on each side.
     */
    private void init() {
        CANVAS_WIDTH = getWidth();
        CANVAS_HEIGHT = getHeight();

        // Used by pointerReleased in scroll mode to detect a tap that advances to the next screen;
        // it needs the canvas height, so it is built here.
        nextRegion = new Region(0, CANVAS_HEIGHT - 10, 12, 10);

        // position holds Graphics anchor bits: LEFT, RIGHT or HCENTER, and TOP, BOTTOM or VCENTER
        if ((position & Graphics.LEFT) == Graphics.LEFT) {
            xd = 0;
        }
        if ((position & Graphics.RIGHT) == Graphics.RIGHT) {
            xd = CANVAS_WIDTH - img.getWidth();
        }
        if ((position & Graphics.HCENTER) == Graphics.HCENTER) {
            xd = CANVAS_WIDTH / 2 - img.getWidth() / 2;
        }
        if ((position & Graphics.TOP) == Graphics.TOP) {
            yd = 0;
        }
        if ((position & Graphics.BOTTOM) == Graphics.BOTTOM) {
            yd = CANVAS_HEIGHT - img.getHeight();
        }
        if ((position & Graphics.VCENTER) == Graphics.VCENTER) {
            yd = CANVAS_HEIGHT / 2 - img.getHeight() / 2;
        }

        doInit = false;
    }


    public void loadImage(String strImagePath) {
        // On failure the previous image and layout are kept, since doInit is only set after a
        // successful load.
        try {
            img = Image.createImage(strImagePath);
            doInit = true;
        } catch (IOException e) {
            System.err.println("Error: Cannot load " + strImagePath);
        }
    }


    protected void keyPressed(int keyCode) {
        // A single press is handled like a repeat, so both go through one path.
        keyRepeated(keyCode);
    }


    /**
     * The sign flips the comparisons. When the image fits (sign 1), the offset stays in
     * 0..canvas-image. When it is larger (sign -1), it stays in canvas-image..0, so no gap shows.
     * Example: canvas 240, image 300 gives -60..0, so xd 10 becomes 0 and xd -70 becomes -60.
     */
    private void checkLimits() {
        int sx = (CANVAS_WIDTH >= img.getWidth() ? 1 : -1);
        int sy = (CANVAS_HEIGHT >= img.getHeight() ? 1 : -1);
        if (sx * xd < 0) {
            xd = 0;
        }
        if (sy * yd < 0) {
            yd = 0;
        }
        if (sx * xd > sx * (CANVAS_WIDTH - img.getWidth())) {
            xd = CANVAS_WIDTH - img.getWidth();
        }
        if (sy * yd > sy * (CANVAS_HEIGHT - img.getHeight())) {
            yd = CANVAS_HEIGHT - img.getHeight();
        }
    }


    protected void keyRepeated(int keyCode) {
        if (scroll) {
            // The '0' key returns to the top-left corner, then checkLimits clamps that for images
            // smaller than the canvas.
            if (keyCode == Canvas.KEY_NUM0) {
                xd = 0;
                yd = 0;
            } else if (keyCode == Def.KEY_LEFT || keyCode == Canvas.KEY_NUM4) {
                // Adding to xd moves the image right, revealing its left part; each press moves 10
                // px.
                xd += step;
            } else if (keyCode == Def.KEY_RIGHT || keyCode == Canvas.KEY_NUM6) {
                xd -= step;
            } else if (keyCode == Def.KEY_UP || keyCode == Canvas.KEY_NUM2) {
                yd += step;
            } else if (keyCode == Def.KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
                yd -= step;
            } else {
                // Any other key advances; checkLimits and repaint still run on this canvas
                // afterwards.
                midlet.showNext();
            }
            checkLimits();
            repaint();
        } else {
            midlet.showNext();
        }
    }


    public void paint(Graphics g) {
        if (doInit) {
            init();
        }
        g.setColor(background);
        g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
        if (img != null) {
            // The offset already includes the anchor, so the image is drawn from its top-left
            // corner.
            g.drawImage(img, xd, yd, Graphics.LEFT | Graphics.TOP);
        }
        if (scroll) {
            // In scroll mode, a red triangle marks the bottom-left corner.
            g.setColor(0xFF0000);
            g.fillTriangle(3, CANVAS_HEIGHT - 7, 11, CANVAS_HEIGHT - 7, 7, CANVAS_HEIGHT - 3);
        }
    }


    protected void pointerDragged(int x, int y) {
        if (scroll) {
            // The image follows the pointer by the distance moved since the last event.
            xd += x - pxLast;
            yd += y - pyLast;
            pxLast = x;
            pyLast = y;
            checkLimits();
            repaint();
        } else {
            if (pxStart >= 0) {
                // Marking the start as -1 makes later drag events and the release of the same
                // gesture skip showNext.
                pxStart = pyStart = -1;
                midlet.showNext();
            }
        }
    }


    protected void pointerPressed(int x, int y) {
        // Records the start point and the reference point for the first drag delta.
        pxLast = pxStart = x;
        pyLast = pyStart = y;
    }


    protected void pointerReleased(int x, int y) {
        if (scroll) {
            // Advances only when both press and release fall in nextRegion, so a drag elsewhere
            // only scrolls.
            if (nextRegion.checkInside(pxStart, pyStart) && nextRegion.checkInside(x, y)) {
                pxStart = pyStart = -1;
                midlet.showNext();
            }
        } else {
            if (pxStart >= 0) {
                pxStart = pyStart = -1;
                midlet.showNext();
            }
        }
    }
}
