package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameState;

// Registry slot 13: the map of the level. A backdrop picture fixed to the screen, and 16x16 cells read from
// /level/<levelId>.map (big-endian shorts cols, rows, then one byte per cell, row by row):
// bits 0-3 collision code (0 free, 3 solid, 4 floor), bits 4-6 tile number + 1 in its sheet (0 = no tile),
// bit 7 the sheet (0 level<T>_tile.png, 1 level<T>_0_tile.png); tiles lie side by side in a sheet.
public final class TileMap {
    public static int tileWidth;
    public static int tileHeight;
    // set when the map has to be drawn anew; the map is drawn whole every frame
    public static boolean dirty;
    // never set true by the game: active is only ever cleared; while playing is set, MenuScreen.drawOverlay
    // draws nothing
    public static boolean active;
    public static boolean playing;
    public static int cols;
    public static int rows;
    private static byte[] cells;
    private static Image tiles;
    private static Image tiles0;
    private static Image backdrop;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
        tileWidth = 16;
        tileHeight = 16;
        dirty = false;
        active = false;
        playing = false;
        cols = 0;
        rows = 0;
    }

    public static void clears() {
        // This zeroes even the tile size; cinitclone must run before draw, which divides by it.
        tileWidth = 0;
        tileHeight = 0;
        dirty = false;
        active = false;
        playing = false;
        cols = 0;
        rows = 0;
        cells = null;
        tiles = null;
        tiles0 = null;
        backdrop = null;
    }

    public static void loadTiles(String tilePath, String tile0Path, String mapPath) throws IOException {
        tiles = ImageLoader.loadImage(tilePath);
        tiles0 = ImageLoader.loadImage(tile0Path);
        backdrop = ImageLoader.loadImage(mapPath);
        DataInputStream in = new DataInputStream(TileMap.class.getResourceAsStream("/level/" + GameState.levelId + ".map"));
        cols = in.readShort();
        rows = in.readShort();
        // One byte per cell, so 40 x 20 gives 800 bytes; readFully throws EOFException if the file
        // is shorter.
        cells = new byte[cols * rows];
        in.readFully(cells);
        in.close();
    }

    // Collision code of a cell; 0 outside the map.
    public static byte tileAt(int col, int row) {
        if (cells == null || col < 0 || row < 0 || col >= cols || row >= rows) {
            return 0;
        }
        // Only the low 4 bits are kept: a cell 0x23 (tile 1, code 3) reads as 3, solid.
        return (byte) (cells[row * cols + col] & 15);
    }

    // The backdrop and the cells in view of the camera (x, y); black when no map is loaded (level 100).
    public static void draw(int x, int y, Graphics g) {
        if (backdrop == null) {
            Transition.fillScreen(g, 0);
            return;
        }
        Transition.drawImageAt(g, backdrop, 0, 0);
        // A negative camera coordinate starts at row or column 0, and the cells are then drawn
        // shifted right or down.
        int firstRow = y > 0 ? y / tileHeight : 0;
        int firstCol = x > 0 ? x / tileWidth : 0;
        // The loop stops at the 240x320 screen edge: with y = 40 it visits rows 2 to 22 (row * 16
        // < 360).
        for (int row = firstRow; row < rows && row * tileHeight < y + 320; row++) {
            for (int col = firstCol; col < cols && col * tileWidth < x + 240; col++) {
                int cell = cells[row * cols + col];
                // Bits 4-6 minus 1: 0 gives -1 (no tile), and 1 to 7 become source tiles 0 to 6,
                // so a sheet holds at most seven tiles.
                int tile = (cell >> 4 & 7) - 1;
                if (tile >= 0) {
                    // The camera is subtracted for the screen position; tile 2 is cut from x 32 of
                    // its sheet.
                    Transition.drawClippedImageOffset(g, (cell & 128) != 0 ? tiles0 : tiles, col * tileWidth - x,
                            row * tileHeight - y, tileWidth, tileHeight, tile * tileWidth, 0);
                }
            }
        }
    }

    // Leaving a level: images and cells go.
    public static void reset() {
        // Unlike clears, the tile size and flags stay, so loadTiles can follow without cinitclone.
        tiles = null;
        tiles0 = null;
        backdrop = null;
        cells = null;
        cols = 0;
        rows = 0;
    }
}
