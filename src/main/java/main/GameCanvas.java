package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// ─────────────────────────────────────────────────────────────────────────────
//  GameCanvas
//  Thin wrapper that binds the Canvas lifecycle to cMIDlet.engine.
//  All rendering and game logic are delegated to that engine instance.
// ─────────────────────────────────────────────────────────────────────────────
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Full-screen mode turns off the soft-key labels, which is why pointerToKey maps bottom-corner
     * touches to the soft-key codes -6 and -7.
     */
    public GameCanvas() {
        // Switch to full-screen (game-mode) rendering
        setFullScreenMode(true);
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    /** Forwards the screen graphics context to the engine for drawing. */
    protected final void paint(Graphics g) {
        cMIDlet.engine.paint(g);
    }

    // ── Game loop thread ──────────────────────────────────────────────────

    /** Delegates the run() call to the engine's loop. */
    public final void run() {
        cMIDlet.engine.runLoop();
    }

    // ── Soft-key / directional key input ─────────────────────────────────

    /**
     * Key press handler.
     * Converts the raw keyCode to a game bitmask and stores it in GameState.keysDown.
     */
    public final void keyPressed(int keyCode) {
        // Ignore input while inputBlockFrames is positive
        if (GameState.inputBlockFrames > 0) return;

        // This assigns rather than ORs, so a new press replaces any key still held and only the
        // latest key's bits stay down.
        GameState.keysDown = MenuScreen.keyToMask(keyCode);
    }

    /**
     * Key release handler.
     */
    public final void keyReleased(int keyCode) {
        // Releases are not gated by inputBlockFrames, so a key pressed before a block can still be
        // let go during it.
        int code = MenuScreen.keyToMask(keyCode);
        // If the key is flagged in keysHeld, clear it from keysDown
        if ((GameState.keysHeld & code) != 0) {
            GameState.keysDown = GameState.keysDown & ~code;
        } else {
            // Otherwise record the release
            GameState.pendingReleases |= code;
        }
    }

    /**
     * Called on key-repeat events (held key).
     * Re-injects the bitmask so the engine can continue responding.
     */
    public final void keyRepeated(int keyCode) {
        if (GameState.inputBlockFrames > 0) return;

        GameState.keysDown = MenuScreen.keyToMask(keyCode);
    }

    // ── Touch / pointer input ──────────────────────────────────────────────

    /**
     * Called on pointer (touch) press.
     * Converts the touch coordinates to a virtual keyCode via pointerToKey(),
     * then re-uses the same bitmask path as keyPressed.
     */
    protected final void pointerPressed(int x, int y) {
        if (GameState.inputBlockFrames > 0) return;

        GameState.keysDown = MenuScreen.keyToMask(pointerToKey(x, y));
    }

    /**
     * Called on pointer (touch) release.
     * Mirrors keyReleased() logic for touch-based controls.
     */
    protected final void pointerReleased(int x, int y) {
        // The finger may have moved since the press, so the bits cleared here belong to the zone
        // under it now, not the zone first touched.
        int code = MenuScreen.keyToMask(pointerToKey(x, y));
        if ((GameState.keysHeld & code) != 0) {
            GameState.keysDown = GameState.keysDown & ~code;
        } else {
            GameState.pendingReleases |= code;
        }
    }

    /**
     * Called on pointer drag.
     * Continuously updates the active key based on current touch position.
     */
    protected final void pointerDragged(int x, int y) {
        if (GameState.inputBlockFrames > 0) return;

        // Each drag event overwrites the mask, so sliding from one zone into another switches keys
        // without a release in between.
        GameState.keysDown = MenuScreen.keyToMask(pointerToKey(x, y));
    }

    // ── Pointer → virtual keyCode mapping ─────────────────────────────────

    /**
     * Maps a touch coordinate (x, y) to a virtual keyCode.
     * The screen is divided into zones depending on the current game mode.
     *
     * @param x  pointer X in screen pixels
     * @param y  pointer Y in screen pixels
     * @return   a keyCode constant, or 0 if outside all active zones
     */
    private static int pointerToKey(int x, int y) {
        // ── Left / Right soft-key zones (always active) ───────────────────
        if (x > 0 && y > 300 && x < 40 && y < 320) {
            // All bounds are strict, so each box excludes its edge lines; a touch at x == 0 or y
            // == 300 hits no soft key.
            return -6;   // left  soft key
        }
        if (x > 200 && y > 300 && x < 240 && y < 320) {
            return -7;   // right soft key
        }

        // ── Key zones that depend on GameState.gameMode ───────────────────
        switch (GameState.gameMode) {
            // Only gameMode 7 has on-screen keys, so in any other mode touches outside the
            // soft-key boxes give 0. Rows meet at y == 295 and '9' meets the right soft key at x
            // == 200, and those lines match no zone.
            case 7: {
                // Upper row
                if (x > 58 && y > 270 && x < 83 && y < 295) {
                    return '*';             // star key
                }
                if (x > 108 && y > 270 && x < 133 && y < 295) {
                    return '0';
                }
                if (x > 158 && y > 270 && x < 183 && y < 295) {
                    return '#';             // pound key
                }
                // Numeric keys
                if (x > 41 && y > 295 && x < 65 && y < 320) {
                    return '1';
                }
                if (x > 75 && y > 295 && x < 100 && y < 320) {
                    return '3';
                }
                if (x > 141 && y > 295 && x < 166 && y < 320) {
                    return '7';
                }
                if (x > 176 && y > 295 && x < 200 && y < 320) {
                    return '9';
                }
                break;
            }
        }

        return 0;   // no active zone matched
    }

    protected final void hideNotify() {
        // The platform calls hideNotify when the canvas leaves the display, so the game stays
        // suspended until showNotify resumes it.
        MenuScreen.suspendGame();
    }

    protected final void showNotify() {
        MenuScreen.resumeGame();
    }
}
