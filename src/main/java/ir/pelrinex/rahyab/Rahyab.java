/*
 * Creates all screens and drives a fixed screen sequence through the integer current. Each call to
 * showNext shows the screen for current and then increments it; the canvases and RegForm call it
 * when the user moves on. The sequence runs through intro pictures, then registration pictures
 * alternating with RegForm stages, then the menu or a final picture, then exit. regFailed jumps to
 * a failure picture followed by exit. The value of sec.checkMSIP is compared with a fixed number
 * to decide whether the form is built and whether registration is skipped.
 */
package ir.pelrinex.rahyab;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Rahyab main Midlet.
 */
public class Rahyab extends MIDlet {

    PlacesCanvas places;
    Display display = Display.getDisplay(this);
    /**
     * The first picture sits at the bottom, horizontally centered, with no scrolling.
     */
    PicCanvas pic = new PicCanvas(this, "/menu/first.png", Graphics.BOTTOM | Graphics.HCENTER, 0x5BAADF, false);
    MapCanvas map;
    MenuCanvas menu;
    SecManager sec;
    RegForm reg;
    /**
     * Index of the screen the next showNext call will show.
     */
    private int current = 0;


    public Rahyab() {
        map = new MapCanvas(this);
        menu = new MenuCanvas(this);
        sec = new SecManager();

        // The form is built only when the check differs. When it matches, showNext skips from case
        // 2 to 12, so reg is never shown and stays null.
        if (sec.checkMSIP() != Integer.parseInt("298")) {
            reg = new RegForm(this, sec);
        }

        // Starts at group 0 of 11 groups.
        places = new PlacesCanvas(this, "places", 0, 11);
    }


    public void destroyApp(boolean unconditional) {
    }


    public void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }


    public void pauseApp() {
    }


    public void regFailed() {
        // The next advance after the failure picture reaches case 16 and exits.
        current = 15;
        showNext();
    }


    void setMenuNext() {
        // Makes the next showNext show the menu, or the last picture when the checks fail.
        current = 12;
    }


    void showNext() {
        // When the check matches, the sequence jumps from the second picture straight to case 12.
        if (current == 2 && sec.checkMSIP() == Integer.parseInt("298")) {
            current = 12;
        }
        switch (current) {
            case 0:
                display.setCurrent(pic);
                // Arrow codes that equal the codes of the digits 2, 8, 4 and 6 are replaced by
                // negative ones, so each arrow keeps a code apart from the digit paired with it.
                Def.KEY_UP = map.getKeyCode(Canvas.UP);
                Def.KEY_DOWN = map.getKeyCode(Canvas.DOWN);
                Def.KEY_LEFT = map.getKeyCode(Canvas.LEFT);
                Def.KEY_RIGHT = map.getKeyCode(Canvas.RIGHT);
                Def.KEY_FIRE = map.getKeyCode(Canvas.FIRE);
                if (Def.KEY_UP == Canvas.KEY_NUM2) {
                    Def.KEY_UP = -1;
                }
                if (Def.KEY_DOWN == Canvas.KEY_NUM8) {
                    Def.KEY_DOWN = -2;
                }
                if (Def.KEY_LEFT == Canvas.KEY_NUM4) {
                    Def.KEY_LEFT = -3;
                }
                if (Def.KEY_RIGHT == Canvas.KEY_NUM6) {
                    Def.KEY_RIGHT = -4;
                }
                break;
            case 1:
                pic.showPic("/menu/second.png");
                break;
            case 2:
                pic.showPic("/menu/reg0.png");
                break;
            case 3:
                pic.showPic("/menu/reg1.png");
                break;
            case 4:
                display.setCurrent(reg);
                break;
            case 5:
                pic.showPic("/menu/reg2.png");
                break;
            case 6:
                display.setCurrent(reg);
                break;
            case 7:
                pic.showPic("/menu/reg3.png");
                break;
            case 8:
                pic.showPic("/menu/reg4.png");
                break;
            case 9:
                display.setCurrent(reg);
                break;
            case 10:
                pic.showPic("/menu/reg5.png");
                break;
            case 11:
                display.setCurrent(reg);
                break;
            case 12:
                if (sec.checkMSIP() == Integer.parseInt("298") && sec.sc == 102) { // otherwise fall through to the last picture
                    display.setCurrent(menu);
                    break;
                }
            case 13:
                // Scrolling is on for this picture. After a fall-through from 12, current becomes
                // 13, so one more advance shows this picture again before case 14 exits.
                pic.showPic("/menu/last.png", Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, true);
                break;
            case 14:
                exitMidlet();
                break;
            case 15:
                pic.showPic("/menu/reg-fail.png");
                break;
            case 16:
                exitMidlet();
                break;
            default:
                break;
        }
        // The increment runs after every case, including exit and the jumps set by regFailed and
        // setMenuNext.
        current++;
    }


    public void startApp() {
        // A resume after a pause keeps the screen shown; only the first start begins the sequence.
        if (current == 0) {
            // A resume after a pause keeps the current screen; only the first start begins the
            // sequence.
            showNext();
        }
    }
}
