/*
 * Draws a scrollable tiled map at one of the zoom levels in Def.MAPS, keeping a grid of image
 * slices around the current position (x, y). Key and pointer handlers change x, y or the zoom.
 * checkLimits then clamps the position, and when the position crosses a slice boundary shiftSlices
 * reuses the slices still in view and loads only the exposed edge ones through getSlice. A zoom
 * change instead reloads the whole grid with loadSlices. init runs from the first paint, because
 * it reads the canvas size, and runs again after showPlace sets doInit; at the top zoom, fire
 * toggles a crosshair and asks midlet.places to search the centre point.
 */
package ir.pelrinex.rahyab;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas extends Canvas {
    private Rahyab midlet;

    /**
     * Rows by columns, both counts odd; slot [r][c] holds tile (rCenterSlice - rows/2 + r,
     * cCenterSlice - cols/2 + c), so the middle slot holds the tile containing (x, y).
     */
    private Image slices[][];
    private int xdFirst, ydFirst; // first x,y draw position
    private int CANVAS_WIDTH, CANVAS_HEIGHT;
    private int CANVAS_CENTER_X, CANVAS_CENTER_Y;
    /**
     * Map pixel shown at the canvas centre, kept by checkLimits within 0 to width-1 and 0 to
     * height-1 of Def.MAPS[zoom].
     */
    private int x = Def.XFIRST, y = Def.YFIRST; // for main Map
    private int gcc;
    private int lastKey;
    /**
     * Pan step saved on entering crosshair mode and restored when that mode ends.
     */
    private int lastStep = Def.XSTEP;
    private int xStep = Def.XSTEP, yStep = Def.YSTEP;
    /**
     * Tile row and column containing (x, y); checkLimits updates them before calling shiftSlices,
     * which loads new edge tiles relative to these values.
     */
    private int rCenterSlice = y / Def.SLICE_HEIGHT;
    private int cCenterSlice = x / Def.SLICE_WIDTH;
    private int zoom = 0;
    private int zoomAreaWidth = 0, zoomAreaHeight = 0;
    private int pxStart = 0, pyStart = 0, pxLast = 0, pyLast = 0;
    /**
     * Set only in loadSlices and added by getSlice to every tile row and column, so a shift reuses
     * the value from the last full load.
     */
    int lc = 0;
    private boolean showZoomArea = true;
    private boolean showCross = false;
    private boolean showInfo = true;
    private boolean doInit = true;
    private Region menuRegion;
    private Region infoRegion;
    private Region zoomOutRegion;
    private Region zoomInRegion;

    public MapCanvas(Rahyab midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);

        Def.PK[2]++;
    }

    /**
     * Clamps (x, y) to the current map; if the clamped point lies in another tile, records the new
     * centre tile and shifts the grid by the difference. Example: x going from 230 to 246 moves
     * the column from 230/120 = 1 to 2, so dCol is 1.
     */
    private void checkLimits() {
        if( x < 0 ) x = 0;
        if( y < 0 ) y = 0;
        if( x >= Def.MAPS[zoom][1] ) x = Def.MAPS[zoom][1] - 1;
        if( y >= Def.MAPS[zoom][2] ) y = Def.MAPS[zoom][2] - 1;
        if( rCenterSlice != y / Def.SLICE_HEIGHT || cCenterSlice != x / Def.SLICE_WIDTH ) {
            int dRow = y / Def.SLICE_HEIGHT - rCenterSlice;
            int dCol = x / Def.SLICE_WIDTH - cCenterSlice;
            rCenterSlice = y / Def.SLICE_HEIGHT;
            cCenterSlice = x / Def.SLICE_WIDTH;
            shiftSlices(dRow, dCol);
        }
    }

    /**
     * Builds the resource path from the level's first value and the tile indices offset by lc -
     * 399, padding indices under 10 with a leading zero; when the resource cannot be read, a new
     * blank mutable image of slice size stands in for the tile.
     */
    private Image getSlice(int row, int col) {
        Image newImage = null;
        row = row + (lc - 399);
        col = col + (lc - 399);
        try {
            newImage = Image.createImage( "/map/" + Def.MAPS[zoom][0] + "/" + Def.MAPS[zoom][0]
                                          + "_" + (row < 10? "0" : "") + row + "_" + (col < 10? "0" : "")
                                          + col + ".png" );
        } catch(IOException e) {
            newImage = Image.createImage(Def.SLICE_WIDTH, Def.SLICE_HEIGHT);
        }

        return newImage;
    }

    /**
     * Sizes the grid to cover the canvas plus a spare slice on each side, rounded up to an odd
     * count. Example: a 240 by 320 canvas gives 240/120 + 2 = 4 columns, made 5, and 4 rows, made
     * 5; xdFirst = -2*120 + 119 = -121, so the middle slice starts at the centre pixel when x is a
     * multiple of 120.
     */
    private void init() {
        CANVAS_WIDTH = getWidth();
        CANVAS_HEIGHT = getHeight();
        // One pixel left of and above the true middle, e.g. 119 for a width of 240.
        CANVAS_CENTER_X = CANVAS_WIDTH / 2 - 1;
        CANVAS_CENTER_Y = CANVAS_HEIGHT / 2 - 1;
        setZoomArea();

        int w = 12;
        int h = 10;
        int space = 0;
        // Tap areas for menu (bottom left), info (top right), and zoom out beside zoom in (bottom
        // right), matching the triangle, "i" and "-  +" drawn in paint.
        menuRegion = new Region(space, CANVAS_HEIGHT - h - space, w, h);
        infoRegion = new Region(CANVAS_WIDTH - w - 1 - space, space, w, h);

        w = h = 14;
        zoomInRegion = new Region(CANVAS_WIDTH - w - 1 - space, CANVAS_HEIGHT - h - 1 - space, w, h);
        zoomOutRegion = new Region(CANVAS_WIDTH - w * 2 - 2 - space, CANVAS_HEIGHT - h - 1 - space, w, h);

        int widthSliceNumbers = CANVAS_WIDTH / Def.SLICE_WIDTH + 2; // 2 = at most one slice out of screen on
        int heightSliceNumbers = CANVAS_HEIGHT / Def.SLICE_HEIGHT + 2; //        top of screen and other on bottom
        // For an even count, (n + 1) % 2 is 1, so 4 becomes 5; an odd 5 stays 5.
        heightSliceNumbers = heightSliceNumbers + (heightSliceNumbers + 1) % 2; // if not odd, add one
        widthSliceNumbers = widthSliceNumbers + (widthSliceNumbers + 1) % 2;
        xdFirst = -widthSliceNumbers / 2 * Def.SLICE_WIDTH + CANVAS_CENTER_X;
        ydFirst = -heightSliceNumbers / 2 * Def.SLICE_HEIGHT + CANVAS_CENTER_Y;

        // Allocated before loadSlices, which walks these arrays to fill them.
        slices = new Image[heightSliceNumbers][];
        for(int i = 0; i < slices.length; i++) {
            slices[i] = new Image[widthSliceNumbers];
        }
        loadSlices();

        // Cleared last, so later paints skip rebuilding until showPlace sets it again.
        doInit = false;
    }

    protected void keyPressed(int keyCode) {
        // Routes presses through the repeat handler, so a single press and auto-repeat act alike.
        keyRepeated(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        // Any key but # hides the overlay; # keeps it and handles step doubling below.
        if(keyCode != Canvas.KEY_POUND)
            showInfo = false;

        // Arrows and 2, 4, 6, 8 pan one step; 1, 3, 7, 9 pan diagonally. Clamping is left to
        // checkLimits at the end.
        if(keyCode == Def.KEY_LEFT || keyCode == Canvas.KEY_NUM4) {
            x = x - xStep;
        }

        else if(keyCode == Def.KEY_RIGHT || keyCode == Canvas.KEY_NUM6) {
            x = x + xStep;
        }

        else if(keyCode == Def.KEY_UP || keyCode == Canvas.KEY_NUM2) {
            y = y - yStep;
        }

        else if(keyCode == Def.KEY_DOWN || keyCode == Canvas.KEY_NUM8) {
            y = y + yStep;
        }

        else if(keyCode == Canvas.KEY_NUM1) {
            x = x - xStep;
            y = y - yStep;
        }

        else if(keyCode == Canvas.KEY_NUM3) {
            x = x + xStep;
            y = y - yStep;
        }

        else if(keyCode == Canvas.KEY_NUM7) {
            x = x - xStep;
            y = y + yStep;
        }

        else if(keyCode == Canvas.KEY_NUM9) {
            x = x + xStep;
            y = y + yStep;
        }

        else if(keyCode == Def.KEY_FIRE || keyCode == Def.KEY_ALTFIRE || keyCode == Def.KEY_SOFT2
                || keyCode == Canvas.KEY_NUM5 || keyCode == Def.KEY_ENTER) {

            // Changes zoom by midlet.sec.sc - 101, then rescales x and y by the ratio of first
            // values, treating zoom - 1 as the previous level. Example: from 7 to 60, x = 90
            // becomes 90*60/7 = 771.
            if(zoom < Def.MAPS.length - 1) {
                zoom += (midlet.sec.sc - 101);
                x = x * Def.MAPS[zoom][0] / Def.MAPS[zoom - 1][0];
                y = y * Def.MAPS[zoom][0] / Def.MAPS[zoom - 1][0];
                loadSlices();
                setZoomArea();
            } else {
                // At the top zoom the first fire shows the crosshair and switches to a 4-pixel
                // step, saving the old one; the next fire searches at the centre and, on a false
                // result, hides the crosshair and restores the step.
                if(showCross) {
                    showCross = midlet.places.searchPlace(zoom, x, y);
                    if(!showCross)
                        xStep = yStep = lastStep;
                } else {
                    showCross = true;
                    lastStep = xStep;
                    yStep = 4;
                    xStep = 4;
                }
            }
        }

        else if(keyCode == Canvas.KEY_STAR || keyCode == Def.KEY_BACK
                || keyCode == Def.KEY_CLEAR || keyCode == Def.KEY_BACKSP) {
            if(zoom > 0) {
                zoom--;
                // Reverses the zoom-in scaling, e.g. x = 771 at 60 becomes 771*7/60 = 89 at 7;
                // leaving the top level also ends crosshair mode.
                x = x * Def.MAPS[zoom][0] / Def.MAPS[zoom + 1][0];
                y = y * Def.MAPS[zoom][0] / Def.MAPS[zoom + 1][0];
                loadSlices();
                setZoomArea();
                if(showCross) {
                    showCross = false;
                    xStep = yStep = lastStep;
                }
            }
        }

        else if(keyCode == Canvas.KEY_NUM0) {
            zoom = 0;
            x = Def.XFIRST;
            y = Def.YFIRST;
            setZoomArea();
            loadSlices();
        }

        else if(keyCode == Canvas.KEY_POUND) {
            // # only reveals the overlay when hidden; when it is already shown, # doubles the
            // step. Past MAX_STEP the step drops to 1: 16, 32, ..., 512, then 1024 becomes 1.
            if(showInfo) {
                xStep = xStep * 2;
                yStep = yStep * 2;
            }
            showInfo = true;
            if(xStep > Def.MAX_STEP) {
                yStep = 1;
                xStep = 1;
            }
        }

        else if(keyCode == Def.KEY_SOFT1 || keyCode == Def.KEY_PICKUP) {
            midlet.display.setCurrent(midlet.menu);
        }

        lastKey = keyCode;
        // Every key path ends here, so positions set above are clamped and the grid shifted before
        // repainting.
        checkLimits();
        repaint();
    }

    /**
     * Recomputes lc, recentres on (x, y) and refetches every slot; used after zoom changes, where
     * no slice can be reused.
     */
    private void loadSlices() {
        lc = midlet.sec.checkMSIP() + midlet.sec.sc;
        rCenterSlice = y / Def.SLICE_HEIGHT;
        cCenterSlice = x / Def.SLICE_WIDTH;
        for(int r = 0; r < slices.length; r++) {
            for(int c = 0; c < slices[r].length; c++) {
                slices[r][c] = getSlice(r + rCenterSlice - slices.length / 2,
                                        c + cCenterSlice - slices[r].length / 2);
            }
        }

        // gcc is shared with shiftSlices: calls with gcc at 0 to 4 only count, so System.gc runs
        // on every sixth load or shift combined.
        if(gcc++ >= Def.MAX_GCC) {
            System.gc();
            gcc = 0;
        }
    }

    protected void paint(Graphics g) {
        // Runs init here, because init reads the canvas size.
        if(doInit)
            init();

        for(int i = 0; i < slices.length; i++) {
            for(int j = 0; j < slices[i].length; j++) {
                // Every slice is shifted by x and y modulo the slice size, so panning inside a
                // tile slides the whole grid; x = 130 shifts slices 10 pixels left.
                g.drawImage(slices[i][j], xdFirst + j * Def.SLICE_WIDTH - x % Def.SLICE_WIDTH,
                            ydFirst + i * Def.SLICE_HEIGHT - y % Def.SLICE_HEIGHT, Graphics.TOP | Graphics.LEFT);
            }
        }

        // draw zoom area
        if(showZoomArea) {
            // Outlines the screen part that the next level would fill, sized by setZoomArea.
            g.setColor(0x0000FF);
            g.drawRect(CANVAS_CENTER_X - zoomAreaWidth / 2, CANVAS_CENTER_Y -  zoomAreaHeight / 2, zoomAreaWidth, zoomAreaHeight);
        }

        // draw cross
        if(showCross) {
            g.setColor(0xFF0000);
            g.fillRect(CANVAS_CENTER_X - 10, CANVAS_CENTER_Y - 1, 7, 3);
            g.fillRect(CANVAS_CENTER_X + 4, CANVAS_CENTER_Y - 1, 7, 3);
            g.fillRect(CANVAS_CENTER_X - 1, CANVAS_CENTER_Y - 10, 3, 7);
            g.fillRect(CANVAS_CENTER_X - 1, CANVAS_CENTER_Y + 4, 3, 7);
        }

        // draw quick help and stats
        if(showInfo) {
            g.setColor(0xFF0000); // red
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            // Zoom as a share of the top level: 100*7/100 = 7% at the first level, 60% at the
            // second.
            g.drawString( (100 * Def.MAPS[zoom][0] / Def.MAPS[Def.MAPS.length - 1][0]) + "%", 2, 0, Graphics.TOP | Graphics.LEFT);
            g.drawString( xStep + "x", 2, 15, Graphics.TOP | Graphics.LEFT);
            g.fillTriangle(3, CANVAS_HEIGHT - 7, 11, CANVAS_HEIGHT - 7, 7, CANVAS_HEIGHT - 3);
            if(hasPointerEvents()) {
                g.drawString("-  +", CANVAS_WIDTH - 4, CANVAS_HEIGHT - 2, Graphics.BASELINE | Graphics.RIGHT);
                g.drawString("i", CANVAS_WIDTH - 3, 0, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    protected void pointerDragged(int px, int py) {
        // Moves the map opposite to the finger; pxLast and pyLast hold the previous sample, so
        // each event adds only its own delta.
        x -= (px - pxLast);
        y -= (py - pyLast);
        pxLast = px;
        pyLast = py;
        checkLimits();
        repaint();
    }

    protected void pointerPressed(int px, int py) {
        pxStart = pxLast = px;
        pyStart = pyLast = py;
    }

    /**
     * A region counts as tapped only when both the press and the release fall inside it; after a
     * menu or zoom action, the start point is set to -1.
     */
    protected void pointerReleased(int px, int py) {
        // Check menu
        if(menuRegion.checkInside(pxStart, pyStart) && menuRegion.checkInside(px, py)) {
            midlet.display.setCurrent(midlet.menu);
            pxStart = pyStart = -1;
        }

        // Check zoom in
        else if(zoomInRegion.checkInside(pxStart, pyStart) && zoomInRegion.checkInside(px, py)) {
            if(zoom < Def.MAPS.length - 1) {
                // Same zoom-in step and rescaling as the fire key, plus its own clamp and repaint,
                // since this handler has no common tail.
                zoom += (midlet.sec.sc - 101);
                x = x * Def.MAPS[zoom][0] / Def.MAPS[zoom - 1][0];
                y = y * Def.MAPS[zoom][0] / Def.MAPS[zoom - 1][0];
                loadSlices();
                setZoomArea();
                checkLimits();
                repaint();
                pxStart = pyStart = -1;
            }
        }

        // Check zoom out
        else if(zoomOutRegion.checkInside(pxStart, pyStart) && zoomOutRegion.checkInside(px, py)) {
            if(zoom > 0) {
                zoom--;
                x = x * Def.MAPS[zoom][0] / Def.MAPS[zoom + 1][0];
                y = y * Def.MAPS[zoom][0] / Def.MAPS[zoom + 1][0];
                loadSlices();
                setZoomArea();
                if(showCross) {
                    showCross = false;
                    xStep = yStep = lastStep;
                }
                checkLimits();
                repaint();
                pxStart = pyStart = -1;
            }
        }

        // Check info region
        else if(infoRegion.checkInside(pxStart, pyStart) && infoRegion.checkInside(px, py)) {
            // Turning info on at the top zoom also shows the crosshair; every other case hides it,
            // leaving the step values unchanged.
            showInfo = !showInfo;
            if(showInfo && zoom == Def.MAPS.length - 1)
                showCross = true;
            else
                showCross = false;
            repaint();
        }

        // If not released around pressed point return
        else if(px < pxStart - 3 || px > pxStart + 3 ||
                py < pyStart - 3 || py > pyStart + 3) {

        }

        // If on max zoom search for place
        else if(zoom == Def.MAPS.length - 1) {
            // Converts the tap to map coordinates through its offset from the canvas centre.
            midlet.places.searchPlace(zoom, x + px - CANVAS_CENTER_X, y + py - CANVAS_CENTER_Y);
        }
    }

    /**
     * Scales the canvas size by the ratio to the next level: a 240 width gives 240*7/60 = 28 at
     * level 7 and 240*60/100 = 144 at 60. The top level has no next level, so the rectangle is
     * hidden; the overlay is shown in both cases.
     */
    private void setZoomArea() {
        if(zoom < Def.MAPS.length - 1) {
            showZoomArea = true;
            zoomAreaWidth = (CANVAS_WIDTH * Def.MAPS[zoom][0]) / Def.MAPS[zoom + 1][0];
            zoomAreaHeight = (CANVAS_HEIGHT * Def.MAPS[zoom][0]) / Def.MAPS[zoom + 1][0];
        } else {
            showZoomArea = false;
        }
        showInfo = true;
    }

    /**
     * Moves slices by (dRow, dCol) and loads only exposed slots, using the already-updated centre
     * tile. The loop runs in the direction of the shift, so each source is read before it is
     * overwritten. For dCol = 1, columns go left to right, slot c takes c + 1, and the last
     * column, whose source is past the end, is loaded fresh.
     */
    private void shiftSlices(int dRow, int dCol) {
        // start is inclusive, end is exclusive
        int startR, endR, stepR;
        if(dRow > 0) {
            startR = 0;
            endR = slices.length;
            stepR = 1;
        } else {
            startR = slices.length - 1;
            endR = -1;
            stepR = -1;
        }
        int startC, endC, stepC;
        if(dCol > 0) {
            startC = 0;
            endC = slices[0].length;
            stepC = 1;
        } else {
            startC = slices[0].length - 1;
            endC = -1;
            stepC = -1;
        }
        for(int r = startR; r != endR; r += stepR) {
            for(int c = startC; c != endC; c += stepC) {
                if(r + dRow >= 0 && r + dRow < slices.length
                        && c + dCol >= 0 && c + dCol < slices[r].length) {
                    slices[r][c] = slices[r + dRow][c + dCol];
                } else {
                    slices[r][c] = null;
                    slices[r][c] = getSlice(r + rCenterSlice - slices.length / 2,
                                        c + cCenterSlice - slices[r].length / 2);
                }
            }
        }
        if(gcc++ >= Def.MAX_GCC) {
            System.gc();
            gcc = 0;
        }
    }

    /**
     * Expects place as zoom, x, y. Enters crosshair mode with a 4-pixel step, saving the old step
     * only if the crosshair was off, and sets doInit so the next paint rebuilds the grid at the
     * new zoom.
     */
    protected void showPlace(int[] place) {
        zoom = place[0];
        x = place[1];
        y = place[2];
        if(!showCross)
            lastStep = xStep;
        yStep = 4;
        xStep = 4;
        showCross = true;
        showInfo = true;
        doInit = true;
        midlet.display.setCurrent(this);
    }
}
