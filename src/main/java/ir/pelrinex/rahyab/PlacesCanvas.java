/*
 * Shows a list of places, where each group is a tall image strip with one row per 12 px, plus a
 * title image and a .dat text resource with one line of numbers per row. getGroup loads the images
 * for the current name and group and sets the row count from the strip height. The selected row is
 * drawn with its top at y = 31. Keys and pointer input move selected or cycle the group. Fire keys
 * or a tap parse the selected line with getSelectedCoordinates and pass its three numbers to
 * midlet.map.showPlace. searchPlace scans group 0 of each name in Def.SEARCHABLES for a line
 * matching a zoom and point, then jumps to it.
 */
package ir.pelrinex.rahyab;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Show Places Canvas.
 */
public class PlacesCanvas extends Canvas {

    private Rahyab midlet;
    private Image imgTitle = null;
    private Image imgGroup = null;
    /**
     * Resource name prefix: files are /resources/<places>-<group>.png, -title.png and .dat.
     */
    private String places = null;
    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;
    /**
     * Row index into the strip, which is also the line index into the .dat resource.
     */
    private int selected = 0;
    /**
     * Number of rows, computed as strip height divided by step.
     */
    private int size = 0;
    private int group = 0;
    /**
     * Groups are numbered 0..groupCount-1 and cycle around at both ends.
     */
    private int groupCount = 0;
    private Region groupRegion;
    private int pxStart = 0;
    private int pyStart = 0;
    private int pxLast = 0;
    private int pyLast = 0;
    private boolean doInit = true;
    /**
     * Pixel height of one list row, used for drawing, drag and tap.
     */
    private static final int step = 12;


    public PlacesCanvas(Rahyab mlet, String strPlacesPath, int grp, int grpCnt) {
        midlet = mlet;
        places = strPlacesPath;
        group = grp;
        groupCount = grpCnt;
        this.setFullScreenMode(true);
        getGroup();
    }


    /**
     * Wraps selected using sec.sc. Below 0 it becomes size + sc - 103, and at or past size it
     * becomes 102 - sc. For example, with sc equal to 102, -1 becomes size - 1 and size becomes 0.
     */
    private void checkLimits() {
        if (selected < 0) {
            selected = size + midlet.sec.sc - 103;
        }
        if (selected >= size) {
            selected = 102 - midlet.sec.sc;
        }
    }


    private void getGroup() {
        try {
            imgTitle = Image.createImage("/resources/" + places + "-" + group + "-title.png");
            imgGroup = Image.createImage("/resources/" + places + "-" + group + ".png");
            // A 240 px tall strip gives 20 rows.
            size = imgGroup.getHeight() / step;
            // Each group load resets the selection, which is 0 when sec.sc is 102.
            selected = midlet.sec.sc - 102;
        } catch (IOException e) {
            // If loading fails, blank images are used, and size and selected keep their previous
            // values.
            imgTitle = Image.createImage(100, 10);
            imgGroup = Image.createImage(100, 20);
        }
    }


    /**
     * Get the numbers stored for the selected place.
     *
     * @return the three numbers of the selected line
     */
    private int[] getSelectedCoordinates() {
        int[] xy = {0, 0, 0};
        InputStream inputDAT = null;

        int i = 0;
        int j = 0;
        int r = 0;
        try {
            inputDAT = this.getClass().getResourceAsStream("/resources/" + places + "-" + group + ".dat");
            while ((r = inputDAT.read()) != -1) {
                if (r == '\n') {
                    i++;
                    continue;
                }
                if (i == selected) {
                    if (Character.isDigit((char) r)) {
                        xy[j] = xy[j] * 10 + r - '0';
                    } else {
                        j++;
                    }
                }
            }
            inputDAT.close();
        } catch (Exception e) {
        }

        return xy;
    }


    private void init() {
        CANVAS_WIDTH = this.getWidth();
        CANVAS_HEIGHT = this.getHeight();

        // Area over the title bar; a tap that starts and ends here cycles the group.
        groupRegion = new Region(CANVAS_WIDTH / 2 - 55, 0, CANVAS_WIDTH / 2 + 55, 17);

        doInit = false;
    }


    protected void keyPressed(int keyCode) {
        // Left steps the group forward and right steps it back, both wrapping around. Other keys
        // go to keyRepeated, so only list movement repeats when a key is held.
        if (keyCode == Def.KEY_LEFT || keyCode == Canvas.KEY_NUM4) {
            group++;
            if (group >= groupCount) {
                group = 0;
            }
            getGroup();
            checkLimits();
            repaint();
        } else if (keyCode == Def.KEY_RIGHT || keyCode == Canvas.KEY_NUM6) {
            group--;
            if (group < 0) {
                group = groupCount - 1;
            }
            getGroup();
            checkLimits();
            repaint();
        } else {
            keyRepeated(keyCode);
        }
    }


    protected void keyRepeated(int keyCode) {
        // The '0' key goes back to the first group.
        if (keyCode == Canvas.KEY_NUM0) {
            group = 0;
            getGroup();
        } else if (keyCode == Def.KEY_UP || keyCode == Canvas.KEY_NUM2) {
            selected--;
        } else if (keyCode == Def.KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
            selected++;
        } else if (keyCode == Canvas.KEY_NUM3) {
            selected -= 10;
        } else if (keyCode == Canvas.KEY_NUM9) {
            selected += 10;
        } else if (keyCode == Canvas.KEY_NUM1) {
            selected = 0;
        } else if (keyCode == Canvas.KEY_NUM7) {
            selected = size - 1;
        } else if (keyCode == Def.KEY_FIRE || keyCode == Def.KEY_ALTFIRE || keyCode == Def.KEY_SOFT2
                || keyCode == Canvas.KEY_NUM5 || keyCode == Def.KEY_ENTER) {
            midlet.map.showPlace(getSelectedCoordinates());
        } else if (keyCode == Def.KEY_SOFT1 || keyCode == Def.KEY_BACK) {
            midlet.display.setCurrent(midlet.menu);
        }

        checkLimits();
        repaint();
    }


    public void paint(Graphics g) {
        if (doInit) {
            init();
        }

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

        // The strip is shifted up by selected * step so the selected row sits at y = 31 under the
        // title. With selected 4, the strip top is at 31 - 48 = -17.
        g.drawImage(imgGroup, CANVAS_WIDTH / 2, 31 - selected * step, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(imgTitle, CANVAS_WIDTH / 2, 0, Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xFF0000);
        // The first triangle points at the selected row to the right of the list; the second marks
        // the bottom-left corner.
        g.fillTriangle(CANVAS_WIDTH / 2 + 57, 38, CANVAS_WIDTH / 2 + 62, 33, CANVAS_WIDTH / 2 + 62, 43);
        g.fillTriangle(3, CANVAS_HEIGHT - 7, 11, CANVAS_HEIGHT - 7, 7, CANVAS_HEIGHT - 3);

        int clr = 220 * selected / size;    // list position shown as grey shades of two small triangles
        g.setColor(clr, clr, clr);
        g.fillTriangle(0, CANVAS_HEIGHT / 2 + 1, 4, CANVAS_HEIGHT / 2 + 5, 8, CANVAS_HEIGHT / 2 + 1);
        g.setColor(220 - clr, 220 - clr, 220 - clr);
        g.fillTriangle(8, CANVAS_HEIGHT / 2 - 1, 4, CANVAS_HEIGHT / 2 - 5, 0, CANVAS_HEIGHT / 2 - 1);

        if (groupCount > 1) {
            int mcl = 220 * group / groupCount;    // group position shown the same way at the upper left
            g.setColor(mcl, mcl, mcl);
            g.fillTriangle(4, 4, 4, 12, 0, 8);
            g.setColor(220 - mcl, 220 - mcl, 220 - mcl);
            g.fillTriangle(6, 4, 10, 8, 6, 12);
        }
    }


    protected void pointerDragged(int x, int y) {
        // Moves by whole rows only: a 24 px drag down moves the selection up 2 rows. pyLast
        // updates only after a move, so small moves add up. Here the selection is clamped, not
        // wrapped.
        if ((y - pyLast) / step != 0) {
            selected -= (y - pyLast) / step;
            if (selected < 0) {
                selected = 0;
            }
            if (selected >= size) {
                selected = size - 1;
            }
            pyLast = y;
        }
        repaint();
    }


    protected void pointerPressed(int x, int y) {
        pxLast = pxStart = x;
        pyLast = pyStart = y;
    }


    protected void pointerReleased(int x, int y) {
        // A tap on the title cycles the group. Otherwise, a tap that moved at most 7 px sideways
        // and 4 px up or down inside the 110 px list column picks a row.
        if (groupRegion.checkInside(pxStart, pyStart) && groupRegion.checkInside(x, y)) {
            pxStart = pyStart = -1;
            group++;
            if (group >= groupCount) {
                group = 0;
            }
            getGroup();
            repaint();
        } else if (x >= pxStart - 7 && x <= pxStart + 7 && y >= pyStart - 4 && y <= pyStart + 4 &&
                x >= CANVAS_WIDTH / 2 - 55 && x <= CANVAS_WIDTH / 2 + 55) {
            if (y >= 31) {
                // Rows are counted from the selected one at y = 31: a tap at y = 55 gives (55 -
                // 31) / 12 = 2 rows below.
                selected += (y - 31) / step;
                checkLimits();
                midlet.map.showPlace(getSelectedCoordinates());
            } else if (y >= 19) {
                selected--;
                checkLimits();
                midlet.map.showPlace(getSelectedCoordinates());
            }
        }

    }


    /**
     * Digits build place[i], other bytes except newline advance i, and each newline tests the
     * line, with j counting lines. Unreadable resources are skipped through the swallowed
     * exception. Returns false when no line matches.
     */
    boolean searchPlace(int zoom, int x, int y) {
        InputStream inputDAT = null;
        int i = 0;
        int j = 0;
        int r = 0;
        int[] place = {0, 0, 0};

        for (int k = 0; k < Def.SEARCHABLES.length; k++) {
            try {
                inputDAT = this.getClass().getResourceAsStream("/resources/" + Def.SEARCHABLES[k] + "-0.dat");
                while ((r = inputDAT.read()) != -1) {
                    if (Character.isDigit((char) r)) {
                        place[i] = place[i] * 10 + r - '0';
                    } else if (r == '\n') {
                        // A match needs the first number equal to zoom and the other two within
                        // TOL of x and y. Only lines ending in '\n' are tested.
                        if (place[0] == zoom && place[1] >= x - Def.TOL && place[1] <= x + Def.TOL
                                && place[2] >= y - Def.TOL && place[2] <= y + Def.TOL) {
                            // The matched name is shown as a single group.
                            places = Def.SEARCHABLES[k];
                            group = 0;
                            groupCount = 1;
                            getGroup();
                            // Set after getGroup, because getGroup resets the selection.
                            selected = j;
                            midlet.display.setCurrent(this);
                            repaint();
                            inputDAT.close();
                            return true;
                        } else {
                            i = 0;
                            j++;
                            place[0] = place[1] = place[2] = 0;
                        }
                    } else {
                        i++;
                    }
                }
                inputDAT.close();
            } catch (Exception e) {
            }
            j = 0;
            i = 0;
        }
        return false;
    }


    /**
     * Reloads for a new name and group, then shows this canvas.
     */
    public void showPlaces(String strPlacesPath, int grp, int grpCnt) {
        places = strPlacesPath;
        group = grp;
        groupCount = grpCnt;
        getGroup();
        midlet.display.setCurrent(this);
        this.setFullScreenMode(true);
        repaint();
    }
}
