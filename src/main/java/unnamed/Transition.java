/*
 * Draws full-screen transition effects and small clipped-image, number and rectangle helpers for a
 * fixed 240x320 screen. An effect is chosen by startEffect, pickRandomEffect or startFixedEffect,
 * which copy one row of effects into params through configure. stepEffect is then called once per
 * frame: it draws that frame from params and advances the shared progress counter, resetting it to
 * 0 on the frame that ends the effect. updateFade is a separate staged black fade driven by phase
 * and step. Most image helpers set a clip, draw, then restore the full-screen clip so later
 * drawing is not cut off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Transition {
    /**
     * Current stage of updateFade, 0 to 3; it goes back to 0 on the frame the fade completes.
     */
    private static int phase;
    /**
     * Frame counter within a fading stage of updateFade, running 0 to 15 and reset to 0 when a
     * stage ends.
     */
    private static int step;
    private static boolean active;
    /**
     * Direction for stepEffect; startEffect and startFixedEffect pass true, pickRandomEffect
     * passes false.
     */
    private static boolean forward;
    // type, x, y, w, h, color, speed, cell size
    private static int[] params;
    // each entry: type, color, speed, cell size
    private static int[][] effects;
    private static int effectIndex;
    /**
     * Frame counter shared by every effect type in stepEffect and stepGrid; set back to 0 on the
     * frame an effect finishes.
     */
    private static int progress;

    static {
        Static.regClass(10);
        // Runs the same setup as a later cinitclone call, so the tables exist before any effect
        // method is used.
        cinitclone();
    }

    /**
     * Needed again after clears, which nulls params and effects; every effect method indexes those
     * arrays.
     */
    public static void cinitclone() {
        phase = 0;
        step = 0;
        active = false;
        forward = true;
        params = new int[]{0, 0, 0, 240, 320, 0, 1, 20};
        // Ten rows covering types 0 to 8, with type 8 twice using different speed and sector
        // count; every row has color 0, so effects draw in black.
        effects = new int[][]{new int[]{0, 0, 2, 20}, new int[]{1, 0, 2, 20}, new int[]{2, 0, 2, 20}, new int[]{3, 0, 2, 20}, new int[]{4, 0, 2, 30}, new int[]{5, 0, 2, 30}, new int[]{6, 0, 2, 30}, new int[]{7, 0, 20, 0}, new int[]{8, 0, 10, 4}, new int[]{8, 0, 8, 6}};
        effectIndex = 0;
        progress = 0;
    }

    /**
     * Shows the w-by-h window of img starting at source pixel (dx,dy) inside a box whose
     * bottom-centre is (x,y). With anchor 33 (HCENTER|BOTTOM) the image's left edge lands at
     * x-dx-w/2 and its top at y-dy-h, exactly dx and dy before the clip's left and top.
     */
    public static void drawClippedHCenterBottom(Graphics g, Image img, int x, int y, int dx, int dy, int w, int h, int flags) {
        g.setClip(x - w / 2, y - h, w, h);
        g.drawImage(img, (x - dx + img.getWidth() / 2) - w / 2, (y + img.getHeight()) - dy - h, 33);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Same window as drawClippedHCenterBottom, but the box's bottom-left corner is (x,y); anchor
     * 36 (LEFT|BOTTOM) puts the image's top at y-dy-h, so source row dy sits on the clip's top
     * edge.
     */
    public static void drawClippedLeftBottom(Graphics g, Image img, int x, int y, int dx, int dy, int w, int h, int flags) {
        g.setClip(x, y - h, w, h);
        g.drawImage(img, x - dx, (y + img.getHeight()) - dy - h, 36);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Same window again, with the box centred on (x,y); anchor 3 centres the image, so its left
     * edge is x-dx-w/2 and its top y-dy-h/2.
     */
    public static void drawClippedCenter(Graphics g, Image img, int x, int y, int dx, int dy, int w, int h, int flags) {
        g.setClip(x - w / 2, y - h / 2, w, h);
        g.drawImage(img, (x - dx + img.getWidth() / 2) - w / 2, (y + img.getHeight() / 2) - dy - h / 2, 3);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the image flipped left-to-right (transform 2) in a box whose bottom edge is row 174;
     * the image's right edge is placed dx past the clip's right edge, so the visible part is
     * source columns dx to dx+w-1, shown mirrored.
     */
    public static void drawMirroredBottomRight(Graphics g, Image img, int x, int y, int dx, int dy, int w, int h, int flags) {
        g.setClip(x, 174 - h, w, h);
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 2, (x + dx) - img.getWidth() + w, (174 + img.getHeight()) - dy - h, 36);
        resetClipArea(g, 0, 0, 240, 320);
    }

    /**
     * Top-left anchor 20 places source pixel (dx,dy) on the clip's top-left corner, giving a
     * w-by-h window of the image.
     */
    public static final void drawClippedImageOffset(Graphics g, Image img, int x, int y, int w, int h, int dx, int dy) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - dx, y - dy, 20);
        resetClipArea(g, 0, 0, 240, 320);
    }

    public static final void drawImageAt(Graphics g, Image img, int x, int y) {
        // A null image draws nothing.
        if (img == null) {
            return;
        }
        g.setClip(x, y, img.getWidth(), img.getHeight());
        g.drawImage(img, x, y, 20);
        resetClipArea(g, 0, 0, 240, 320);
    }

    /**
     * Draws the horizontally flipped image with its left edge at x-dx, so the clip shows columns
     * dx to dx+w-1 of the flipped picture.
     */
    public static final void drawClippedImageMirrored(Graphics g, Image img, int x, int y, int w, int h, int dx, int dy) {
        g.setClip(x, y, w, h);
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 2, x - dx, y - dy, 20);
        resetClipArea(g, 0, 0, 240, 320);
    }

    /**
     * Maps a 0 to 7 code to a MIDP Sprite transform: 1 becomes a plain mirror, 2 a vertical flip,
     * 3 a 180-degree turn, and 4 to 7 the quarter-turn variants; 0 and any other value draw
     * untransformed.
     */
    public static final void drawTransformed(Graphics g, Image img, int x, int y, int transform) {
        int midpTransform = 0;
        switch (transform) {
            case 1: {
                midpTransform = 2;
                break;
            }
            case 2: {
                midpTransform = 1;
                break;
            }
            case 3: {
                midpTransform = 3;
                break;
            }
            case 4: {
                midpTransform = 5;
                break;
            }
            case 5: {
                midpTransform = 4;
                break;
            }
            case 6: {
                midpTransform = 7;
                break;
            }
            case 7: {
                midpTransform = 6;
            }
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), midpTransform, x, y, 20);
    }

    /**
     * Draws a number from an image strip of glyphs 0 to 9 side by side, each digitWidth wide,
     * starting srcYOffset pixels down. Values above 99,999,999 or below 0 are drawn as 0. align 1
     * puts the right edge at x, align 2 centres on x, other values put the left edge at x.
     */
    public static final void drawNumber(Graphics g, Image img, int number, int x, int y, int digitWidth, int digitHeight, int align, int srcYOffset) {
        if (number > 99999999 || number < 0) {
            number = 0;
        }
        int[] digits = new int[8];
        // Digits are stored least significant first: 305 gives 5,0,3,0,0,0,0,0.
        digits[7] = number / 10000000 % 10;
        digits[6] = number / 1000000 % 10;
        digits[5] = number / 100000 % 10;
        digits[4] = number / 10000 % 10;
        digits[3] = number / 1000 % 10;
        digits[2] = number / 100 % 10;
        digits[1] = number / 10 % 10;
        digits[0] = number % 10;
        int numDigits = digits.length;
        // Drops leading zeros but keeps at least one digit, so 0 still draws as a single 0; 305
        // leaves numDigits at 3.
        while (numDigits > 1 && digits[numDigits - 1] <= 0) {
            --numDigits;
        }
        if (align == 1) {
            x -= numDigits * digitWidth;
        } else if (align == 2) {
            // Centring: 3 digits of width 10 move x left by 15.
            x -= numDigits * digitWidth / align;
        }
        for (int i = 0; i < numDigits; ++i) {
            g.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
            // Each cell is clipped to one digit and the strip shifted left by digit*digitWidth;
            // for 305 right-aligned at x=100 with width 10, x becomes 70 and the first cell draws
            // the strip at 40, exposing glyph 3.
            g.drawImage(img, x + (i - digits[numDigits - 1 - i]) * digitWidth, y - srcYOffset, 20);
        }
        resetClipArea(g, 0, 0, 240, 320);
    }

    /**
     * Two-digit version with cells fixed at 12x19 and glyphs read 194 pixels down the image; only
     * tens and ones are drawn.
     */
    public static final void drawTwoDigits(Graphics g, Image img, int number, int x, int y, int digitWidth, int digitHeight, int align, int srcYOffset) {
        if (number > 99999999 || number < 0) {
            number = 0;
        }
        int[] digits = new int[2];
        digits[1] = number / 10 % 10;
        digits[0] = number % 10;
        int numDigits = digits.length;
        // Digits are never negative, so both are kept and 7 draws as 07.
        while (numDigits > 1 && digits[numDigits - 1] < 0) {
            --numDigits;
        }
        if (align == 1) {
            x -= numDigits * 12;
        } else if (align == 2) {
            x -= numDigits * 12 / align;
        }
        for (int i = 0; i < numDigits; ++i) {
            g.setClip(x + i * 12, y, 12, 19);
            g.drawImage(img, x + (i - digits[numDigits - 1 - i]) * 12, y - 194, 20);
        }
        resetClipArea(g, 0, 0, 240, 320);
    }

    /**
     * Fills with an ARGB color: fully opaque alpha uses fillRect, zero alpha draws nothing, and
     * partial alpha blends through drawRGB. Zero or negative width or height returns at once.
     */
    public static final void fillRectColor(Graphics g, int x, int y, int w, int h, int color) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int alpha = color & 0xFF000000;
        // -16777216 is 0xFF000000, the fully opaque alpha.
        if (alpha == -16777216) {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        } else if (alpha != 0) {
            int[] pixels = new int[w * h];
            pixels[0] = color;
            int size = 1;
            // fill the buffer by doubling the already copied part
            while (size < pixels.length) {
                int length = size;
                if (size + length > pixels.length) {
                    length = pixels.length - size;
                }
                System.arraycopy(pixels, 0, pixels, size, length);
                size += length;
            }
            g.drawRGB(pixels, 0, w, x, y, w, h, true);
        }
    }

    /**
     * Returns true on the frame the fade completes. phase+type picks the stage, so a nonzero type
     * starts and ends the run further along; type 2 starts at the darkening stage. Per step s, the
     * overlay alpha is (15-s)*17 or s*17 over black.
     */
    public static final boolean updateFade(Graphics g, boolean fadeOut, int type, int x) {
        switch (phase + type) {
            case 0: {
                // Stage 0: step 0 gives alpha 255 and step 15 gives alpha 0, which fillRectColor
                // skips; after 16 frames it moves on.
                fillRectColor(g, 0, 0, 240, 320, 15 - step << 28 | 15 - step << 24);
                if (step >= 15) {
                    step = 0;
                    ++phase;
                    break;
                }
                ++step;
                break;
            }
            case 1: {
                // Stage 1 holds until RandomHelper.tick(6) returns true.
                if (!RandomHelper.tick(6)) break;
                ++phase;
                break;
            }
            case 2: {
                fillRectColor(g, 0, 0, 240, 320, step << 28 | step << 24);
                if (step >= 15) {
                    step = 0;
                    ++phase;
                    break;
                }
                ++step;
                break;
            }
            case 3: {
                // step is 0 here after stage 2, so this last frame is fully opaque black.
                fillRectColor(g, 0, 0, 240, 320, 15 - step << 28 | 15 - step << 24);
                phase = 0;
                return true;
            }
        }
        return false;
    }

    public static final void drawPanelOutline(Graphics g, int col, int row, int w, int h, int color) {
        resetClip(g);
        g.setColor(color);
        g.drawRect(48, 96, 144, 130);
    }

    /**
     * Fills then outlines the same 60-wide rounded shape at x 90, so the border stays visible on
     * top of the fill.
     */
    public static final void drawRoundedButton(Graphics g, int x, int y, int w, int h, int radius, int flags, int fillColor, int borderColor) {
        g.setColor(fillColor);
        g.fillRoundRect(90, y, 60, h, 20, 30);
        g.setColor(borderColor);
        g.drawRoundRect(90, y, 60, h, 20, 30);
    }

    public static final void fillScreen(Graphics g, int color) {
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * Leaves the clip set to this rectangle; later drawing stays inside it until the clip is
     * reset.
     */
    public static final void fillRectClipped(Graphics g, int color, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static final void resetClipArea(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, 240, 320);
    }

    public static final void resetClip(Graphics g) {
        g.setClip(0, 0, 240, 320);
    }

    public static final void drawFramedRect(Graphics g, int x, int y, int w, int h, int outerColor, int innerColor) {
        // x of -1 centres the box horizontally: width 100 gives x=70.
        if (x == -1) {
            x = 240 - w >> 1;
        }
        resetClip(g);
        g.setColor(outerColor);
        g.fillRect(x, y, w, h);
        g.setColor(innerColor);
        // The inner fill leaves a 1-pixel border of outerColor.
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Always targets the full 240x320 screen. progress is not touched here; stepEffect sets it to
     * 0 when an effect ends.
     */
    private static void configure(boolean forward, int type, int color, int speed, int size) {
        Transition.active = true;
        Transition.forward = forward;
        Transition.params[0] = type;
        Transition.params[1] = 0;
        Transition.params[2] = 0;
        Transition.params[3] = 240;
        Transition.params[4] = 320;
        Transition.params[5] = color;
        Transition.params[6] = speed;
        Transition.params[7] = size;
    }

    public static void startEffect() {
        // Plays the current row forward, e.g. the same row pickRandomEffect last played backward.
        Transition.configure(true, effects[effectIndex][0], effects[effectIndex][1], effects[effectIndex][2], effects[effectIndex][3]);
    }

    public static void pickRandomEffect() {
        // Picks any row using RandomHelper.randomIndex and plays it in reverse direction.
        effectIndex = RandomHelper.randomIndex(effects.length);
        Transition.configure(false, effects[effectIndex][0], effects[effectIndex][1], effects[effectIndex][2], effects[effectIndex][3]);
    }

    // draws one frame of the configured effect; returns whether it is still running
    public static boolean stepEffect(Graphics g) {
        boolean active = Transition.active;
        boolean forward = Transition.forward;
        // Reads everything from params, so a configure call must come before the first frame.
        int type = Transition.params[0];
        int x = Transition.params[1];
        int y = Transition.params[2];
        int w = Transition.params[3];
        int h = Transition.params[4];
        int color = Transition.params[5];
        int speed = Transition.params[6];
        int size = Transition.params[7];
        int i;
        int m;
        int thickness;
        switch (type) {
            case 0: {
                if (!active) break;
                // Horizontal bands: 320/20 gives 16 bands. Forward they shrink from size to 0,
                // revealing the screen; backward they grow to cover it.
                m = h / size;
                thickness = forward ? size - (progress * speed) : progress * speed;
                g.setClip(x, y, w, h);
                for (i = 0; i < m; ++i) {
                    fillRectSolid(g, x, y + i * size, w, thickness, color);
                }
                // With size 20 and speed 2 this ends at progress 10, after 11 frames.
                if (progress * speed >= size) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            case 1: {
                if (!active) break;
                // Vertical stripes: 240/20 gives 12 stripes.
                m = w / size;
                thickness = forward ? size - (progress * speed) : progress * speed;
                g.setClip(x, y, w, h);
                for (i = 0; i < m; ++i) {
                    fillRectSolid(g, x + i * size, y, thickness, h, color);
                }
                if (progress * speed >= size) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            case 2: {
                if (!active) break;
                // Staggered bands: band i starts changing i frames later. Forward bands shrink
                // about their centres from the top; bands not yet reached are drawn larger than
                // size and stay covered. Backward they grow from the bottom, and negative heights
                // draw nothing.
                m = h / size;
                g.setClip(x, y, w, h);
                if (forward) {
                    int by = size / 2;
                    for (i = 0; i < m; ++i) {
                        int s = size - ((progress - i) * speed);
                        fillRectSolid(g, 0, by + i * size - s / 2, w, s, color);
                    }
                } else {
                    int by = h - size / 2;
                    for (i = 0; i < m; ++i) {
                        int s = (progress - i) * speed;
                        fillRectSolid(g, 0, by - i * size - s / 2, w, s, color);
                    }
                }
                // Waits for the last band; 16 bands, size 20, speed 2 end at progress 26.
                if ((progress - m) * speed >= size) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            case 3: {
                if (!active) break;
                // Column version of type 2; 12 columns end at progress 22 with size 20 and speed
                // 2.
                int cols = w / size;
                g.setClip(x, y, w, h);
                if (forward) {
                    int by = size / 2;
                    for (i = 0; i < cols; ++i) {
                        int s = size - ((progress - i) * speed);
                        fillRectSolid(g, x + by + i * size - s / 2, y, s, h, color);
                    }
                } else {
                    int right = w - size / 2;
                    for (i = 0; i < cols; ++i) {
                        int s = (progress - i) * speed;
                        fillRectSolid(g, x + right - i * size - s / 2, y, s, h, color);
                    }
                }
                if ((progress - cols) * speed >= size) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            case 4: {
                if (!active) break;
                int cols = w / size;
                int rows = h / size;
                // Centres the grid: 320/30 gives 10 rows covering 300 pixels, so yshift is 10;
                // 240/30 gives 8 columns and xshift 0.
                int xshift = -(cols * size - w) / 2;
                int yshift = -(rows * size - h) / 2;
                int shift;
                if (forward) {
                    shift = size - (progress * speed);
                    // Bar width is kept even so shift/2 centres it on each grid line.
                    if (shift % 2 == 1) {
                        ++shift;
                    }
                } else {
                    // Rounds down to an even width, e.g. speed 2 at progress 3 gives 6.
                    shift = progress * speed / 2 << 1;
                }
                g.setClip(x, y, w, h);
                for (int idx = 0; idx < cols + 1; ++idx) {
                    fillRectSolid(g, x + xshift + idx * size - shift / 2, y, shift, h, color);
                }
                for (int idy = 0; idy < rows + 1; ++idy) {
                    fillRectSolid(g, x, y + yshift + idy * size - shift / 2, w, shift, color);
                }
                // Uses the column count for timing: 8 columns, size 30, speed 2 end at progress
                // 23. Bars with negative width draw nothing.
                if ((progress - cols) * speed >= size) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            case 5: {
                active = stepGrid(g, x, y, w, h, 0, size, speed, color, forward, active);
                break;
            }
            case 6: {
                active = stepGrid(g, x, y, w, h, 1, size, speed, color, forward, active);
                break;
            }
            case 7: {
                if (!active) break;
                int alpha;
                if (forward) {
                    // 255/20 is 12, so forward alpha falls 240, 228, ... to 0 at progress 20, and
                    // backward rises 15, 27, ... to 255.
                    alpha = (255 / speed) * (speed - progress);
                } else {
                    int adder = (255 / speed) * (speed - progress);
                    alpha = 0xFF - adder;
                }
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                g.setClip(x, y, w, h);
                fillRectColor(g, x, y, w, h, color | alpha << 24);
                // Ends on the frame that reaches either bound.
                if (alpha >= 255 || alpha <= 0) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            case 8: {
                if (!active) break;
                g.setClip(x, y, w, h);
                g.setColor(color);
                // Radius w/2+h/2 is 280, larger than the half-diagonal of the screen, so the
                // sectors cover every corner.
                int r = w / 2 + h / 2;
                int sweep = progress * speed;
                for (int i2 = 0; i2 < size; ++i2) {
                    if (forward) {
                        // size sectors each 360/size degrees wide, starting at 90 (twelve
                        // o'clock). Forward each sector shrinks by sweep; backward it grows from
                        // its boundary by sweep.
                        g.fillArc(x + (w / 2 - r), y + (h / 2 - r), r << 1, r << 1, 90 + i2 * (360 / size), 360 / size - sweep);
                        continue;
                    }
                    g.fillArc(x + (w / 2 - r), y + (h / 2 - r), r << 1, r << 1, 90 + i2 * (360 / size) - sweep, sweep);
                }
                // Speed 10 with 4 sectors ends at progress 9; speed 8 with 6 sectors ends at
                // progress 8, when 64 reaches 60.
                if (progress * speed >= 360 / size + 360 % size) {
                    progress = 0;
                    active = false;
                    break;
                }
                ++progress;
                break;
            }
            default: break;
        }
        return active;
    }

    public static void startFixedEffect(int idx) {
        // Always plays row 7, the black alpha fade, forward.
        effectIndex = 7;
        Transition.configure(true, effects[effectIndex][0], effects[effectIndex][1], effects[effectIndex][2], effects[effectIndex][3]);
    }

    // mode 0 walks the grid column-first, mode 1 row-first
    private static boolean stepGrid(Graphics g, int x, int y, int w, int h, int mode, int size, int speed, int color, boolean forward, boolean running) {
        if (!running) {
            return running;
        }
        // Grid of squares one cell wider and taller than fits, so partial edge cells are covered.
        // Mode 1 swaps counts so i runs over rows; 240x320 with size 30 gives 9 columns and 11
        // rows in mode 0.
        int c = w / size + 1;
        int r = h / size + 1;
        if (0 == mode) {
            c = w / size + 1;
            r = h / size + 1;
        } else if (1 == mode) {
            c = h / size + 1;
            r = w / size + 1;
        }
        int i;
        int k;
        int j;
        g.setClip(x, y, w, h);
        // Each square's side depends only on i, so the sweep moves column by column (mode 0) or
        // row by row (mode 1). Forward starts at the top-left cell centres and squares shrink;
        // backward starts from the bottom-right and squares grow.
        if (forward) {
            int by = size / 2;
            for (i = 0; i < c; ++i) {
                for (j = 0; j < r; ++j) {
                    k = size - ((progress - i) * speed);
                    if (0 == mode) {
                        fillRectSolid(g, x + by + i * size - k / 2, y + by + j * size - k / 2, k, k, color);
                        continue;
                    }
                    if (1 != mode) continue;
                    fillRectSolid(g, x + by + j * size - k / 2, y + by + i * size - k / 2, k, k, color);
                }
            }
        } else {
            int right = w - size / 2;
            int bottom = h - size / 2;
            for (i = 0; i < c; ++i) {
                k = (progress - i) * speed;
                for (j = 0; j < r; ++j) {
                    if (0 == mode) {
                        fillRectSolid(g, x + right - i * size - k / 2, y + bottom - j * size - k / 2, k, k, color);
                        continue;
                    }
                    if (1 != mode) continue;
                    fillRectSolid(g, x + right - j * size - k / 2, y + bottom - i * size - k / 2, k, k, color);
                }
            }
        }
        // Needs both counts passed; for 9 by 11 cells, size 30 and speed 2 the grid ends at
        // progress 26.
        if ((progress - c) * speed >= size && (progress - r) * speed >= size) {
            progress = 0;
            running = false;
        } else {
            ++progress;
        }
        return running;
    }

    /**
     * Leaves the clip as it is, unlike the image helpers.
     */
    private static void fillRectSolid(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * After this, every effect method hits null arrays until cinitclone runs again; forward ends
     * false here, not true as in cinitclone.
     */
    public static void clears() {
        phase = 0;
        step = 0;
        active = false;
        forward = false;
        params = null;
        effects = null;
        effectIndex = 0;
        progress = 0;
    }
}
