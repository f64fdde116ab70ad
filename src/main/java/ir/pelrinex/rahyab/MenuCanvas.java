/*
 * Shows a scrolling menu of eleven entries drawn from one image, sliding it up 18 pixels per entry
 * so the selected entry sits beside a fixed red marker. Keys and drags change selected; fire or a
 * tap passes an entry index to showMenuItem, which switches to the map, lists places, shows a
 * picture or calls showNext, all through the owning Rahyab object. Each paint also compares
 * midlet.sec.checkMSIP() with Def.SERIE and calls midlet.sec.deleteRecords() when they differ.
 */
package ir.pelrinex.rahyab;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas {
    private Rahyab midlet;
    private Image imgTitle = null;
    private Image imgMenu = null, imgLeft = null;

    private int pxStart = 0, pyStart = 0, pxLast = 0, pyLast = 0;
    /**
     * Entry count, matching cases 0 to 10 of showMenuItem.
     */
    private final static int size = 11;
    /**
     * Pixel height of one entry in the menu image, also the drag distance per entry.
     */
    private final static int step = 18;
    private int selected = 0;

    public MenuCanvas(Rahyab midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);

        try {
            imgTitle = Image.createImage("/menu/menu-title.png");
            imgMenu = Image.createImage("/menu/menu.png");
            imgLeft = Image.createImage("/menu/left.png");
            
            // Reached only when all three images load, since a failed load jumps to the catch
            // first.
            Def.PK[3] = Def.PK[2] + 100;
        } catch(IOException e) {
            System.err.println("Error: Cannot load menu");
        }
    }

    protected void keyPressed(int keyCode)
    {
        keyRepeated(keyCode);
    }

    protected void keyRepeated(int keyCode)
    {
        if(keyCode == Canvas.KEY_NUM0)
            selected = 0;

        else if(keyCode == Def.KEY_UP || keyCode == Canvas.KEY_NUM2) {
            // Keys wrap: up from entry 0 goes to 10, down from 10 goes to 0.
            selected--;
            if(selected < 0) selected = size - 1;
        }

        else if(keyCode == Def.KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
            selected++;
            if(selected >= size) selected = 0;
        }

        else if(keyCode == Canvas.KEY_NUM1)
            selected = 0;

        else if(keyCode == Canvas.KEY_NUM7)
            selected = size - 1;

        else if(keyCode == Def.KEY_FIRE || keyCode == Def.KEY_ALTFIRE
                || keyCode == Def.KEY_SOFT2 || keyCode == Canvas.KEY_NUM5
                || keyCode == Def.KEY_ENTER) {
            showMenuItem(selected);
        }

        else if(keyCode == Def.KEY_SOFT1 || keyCode == Def.KEY_BACK) {
            midlet.display.setCurrent(midlet.map);
        }

        repaint();
    }

    public void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        // The image rises step pixels per selected entry, keeping the selected row at y = 36
        // beside the triangle spanning y 39 to 49.
        g.drawImage(imgMenu, getWidth() / 2, 36 - selected * step, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(imgTitle, getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(imgLeft, 0, getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);

        g.setColor(0xFF0000);
        g.fillTriangle(getWidth() / 2 + 46, 44, getWidth() / 2 + 51, 39, getWidth() / 2 + 51, 49);

        g.setColor(0x333333);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(Def.VER, 1, getHeight() - 2, Graphics.BASELINE | Graphics.LEFT);

        if(midlet.sec.checkMSIP() != Integer.parseInt(Def.SERIE))
            midlet.sec.deleteRecords();
    }

    protected void pointerDragged(int px, int py)
    {
        // Integer division ignores drags under 18 pixels and leaves pyLast in place, so slow drags
        // build up; a 40-pixel drag down gives 40/18 = 2, moves selection up two and drops the
        // other 4 pixels. Dragging clamps at the ends instead of wrapping.
        if((py - pyLast) / step != 0) {
            selected -= (py - pyLast) / step;
            if(selected < 0) selected = 0;
            if(selected >= size) selected = size - 1;
            pyLast = py;
        }
        repaint();
    }

    protected void pointerPressed(int px, int py)
    {
        pxStart = pxLast = px;
        pyStart = pyLast = py;
    }

    protected void pointerReleased(int px, int py)
    {
        // A release more than 7 pixels sideways or 5 vertically from the press counts as a drag; a
        // release outside the centred 100-pixel column also does nothing.
        if(px < pxStart - 7 || px > pxStart + 7
           || py < pyStart - 5 || py > pyStart + 5)
        {
            // Do nothing
        }
        else if(px < getWidth() / 2 - 50 || px > getWidth() / 2 + 50) {
            // Do nothing
        }
        else if(py >= 36) {
            // Rows from y = 36 down count from the selected entry: a tap at y = 75 with 3 selected
            // gives (75-36)/18 + 3 = 5. The band from 18 to 35 is the entry above; an index below
            // 0 or above 10 matches no case.
            showMenuItem((py - 36) / step + selected);
        } else if(py >= 18) {
            showMenuItem(selected - 1);
        }
    }

    /**
     * Entries 6 to 9 call setMenuNext before showing their picture; the places list passes 11 as
     * its last argument where the single categories pass 1.
     */
    protected void showMenuItem(int selected) {
        switch(selected) {
            case 0: // Map
                midlet.display.setCurrent(midlet.map);
                break;

            case 1: // Places
                midlet.places.showPlaces("places", 0, 11);
                
                break;

            case 2: // Hotels
                midlet.places.showPlaces("hotels", 0, 1);
                break;

            case 3: // Museums
                midlet.places.showPlaces("museums", 0, 1);
                break;

            case 4: // Embassies
                midlet.places.showPlaces("embassies", 0, 1);
                break;

            case 5: // Agencies
                midlet.places.showPlaces("agencies", 0, 1);
                break;

            case 6: // Districts
                midlet.setMenuNext();
                midlet.pic.showPic("/menu/districts.png", Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, true);
                break;

            case 7: // Map Legend
                midlet.setMenuNext();
                midlet.pic.showPic("/menu/legend.png", Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, true);
                break;

            case 8: // Keyboard
                midlet.setMenuNext();
                midlet.pic.showPic("/menu/keyboard.png", Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, true);
                break;

            case 9: // About
                midlet.setMenuNext();
                midlet.pic.showPic("/menu/about.png", Graphics.TOP | Graphics.HCENTER, 0x000000, true);
                break;

            case 10: // Exit
                midlet.showNext();
                break;
        }
    }
}
