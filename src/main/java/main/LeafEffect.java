/*
 * Runs a screen-wide particle effect of falling leaves, rising balls or drifting clouds, chosen
 * from GameState.gameMode and the level group levelId / 100. Each particle is one row of nine ints
 * in particles, addressed through the column-index fields. initParticles allocates and seeds the
 * rows once. Each update call then respawns inactive rows and moves active ones, and draw renders
 * them in two passes onto GameState.screenGraphics. Every particle is drawn from one static
 * effectImage, which draw loads lazily and which initParticles, cinitclone and clears drop.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.RandomHelper;
import unnamed.Static;
import unnamed.Transition;

public final class LeafEffect {
    // Column indices into each particle row
    private int kind = 6;
    /**
     * Source cells in effectImage as {x, y, width, height}, filled in by the instance initializer.
     */
    private int[][] leafFrames, leaf1Frames, ballFrames;
    /**
     * Per-update animation sequences whose entries index the frame tables above.
     */
    private byte[] leafSequence, ballSequence;
    /**
     * Static, so it is shared by every instance; the first active particle draw meets decides
     * which image all particles use.
     */
    public static Image effectImage = null;
    /**
     * Together with kind at 6, these cover columns 0 to 8, which is why every row is allocated
     * with 9 ints. variant picks leaf mirroring or the cloud cell.
     */
    private int frame = 7, step = 8, velX = 3, velY = 4, active = 5, posX = 1, posY = 2, variant = 0;

    static {
        Static.regClass(6);
        cinitclone();
    }

    /**
     * Dropping the image makes the next draw load it again.
     */
    public static void cinitclone() {
        effectImage = null;
    }

    /**
     * Seeds particles only once: a repeat call drops effectImage and then returns. In mode 19 it
     * allocates two cloud rows but seeds only row 0. Row 1 stays all zero with active 0, so update
     * spawns it on its first call.
     */
    public final void initParticles() {
        if (effectImage != null) effectImage = null;
        if (this.particles != null) {
            return;
        }
        int idx;
        if (GameState.gameMode == 19) {
            this.particles = new int[2][9];
            idx = 0;
            if (idx < this.particles.length) {
                // Clouds start at x = 240 plus a random offset. velX is the negated randomIndex(2)
                // + 1, and velY is 0, so update moves them only horizontally.
                this.particles[0][this.posX] = (RandomHelper.randomIndex(100) + 240);
                this.particles[0][this.velX] = -(RandomHelper.randomIndex(2) + 1);
                this.particles[0][this.velY] = 0;
                this.particles[0][this.variant] = RandomHelper.randomIndex(2);
                // Variant 0 clouds start lower (offset 80) than variant 1 (offset 30); draw
                // anchors both at their bottom edge.
                if (this.particles[0][this.variant] == 0) {
                    this.particles[0][this.posY] = (RandomHelper.randomIndex(50) + 80);
                } else {
                    this.particles[0][this.posY] = (RandomHelper.randomIndex(40) + 30);
                }
                this.particles[0][this.kind] = 3;
                this.particles[0][this.step] = 0;
                this.particles[0][this.frame] = 0;
                this.particles[0][this.active] = 1;
                return;
            }
        }
        if (GameState.gameMode == 19) {
            return;
        }
        // Only groups 1, 2, 3, 4, 6, 7 and 9 get ten particles. For example, levelId 501 gives
        // group 5, so particles stays null and update and draw do nothing.
        switch (GameState.levelId / 100) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
                this.particles = new int[10][9];
                break;
        }
        if (this.particles == null) {
            return;
        }
        // Group 9 is allocated above but has no case here. Its rows stay zero with active 0, so
        // update spawns them as falling leaves on its first call.
        for (idx = 0; idx < this.particles.length; idx++) {
            switch (GameState.levelId / 100) {
                case 1:
                case 2:
                case 3:
                case 6:
                    // Leaves are scattered over the whole screen height rather than above it, so
                    // the effect is already under way on the first frame. Groups 2 and 3 get kind
                    // 0 (leaves.png); groups 1 and 6 get kind 4 (leaves1.png).
                    this.particles[idx][this.posX] = (RandomHelper.randomIndex(230) + 5);
                    this.particles[idx][this.posY] = RandomHelper.randomIndex(320);
                    this.particles[idx][this.velX] = RandomHelper.randomSigned(3);
                    this.particles[idx][this.velY] = (RandomHelper.randomIndex(2) + 2);
                    this.particles[idx][this.variant] = RandomHelper.randomIndex(2);
                    if (GameState.levelId / 100 == 2 || GameState.levelId / 100 == 3) {
                        this.particles[idx][this.kind] = 0;
                    } else {
                        this.particles[idx][this.kind] = 4;
                    }
                    this.particles[idx][this.step] = 0;
                    this.particles[idx][this.frame] = 0;
                    this.particles[idx][this.active] = 1;
                    break;
                case 4:
                case 7:
                    // Balls are seeded without setting active, which leaves it at 0. The first
                    // update therefore respawns each one from y = 320 plus an offset, replacing
                    // these seeded values.
                    this.particles[idx][this.posX] = (RandomHelper.randomIndex(230) + 5);
                    this.particles[idx][this.posY] = RandomHelper.randomIndex(320);
                    this.particles[idx][this.velX] = RandomHelper.randomSigned(3);
                    this.particles[idx][this.velY] = (RandomHelper.randomIndex(2) + 2);
                    this.particles[idx][this.variant] = RandomHelper.randomIndex(2);
                    this.particles[idx][this.kind] = 2;
                    this.particles[idx][this.step] = 0;
                    this.particles[idx][this.frame] = 0;
                    break;
            }
        }
    }

    /**
     * For each row, an inactive row is first respawned at its spawn edge and made active at once.
     * Every active row is then bounds-checked and moved in the same call. A row found out of
     * bounds is marked inactive but still moves this call, and is respawned on the next call.
     */
    public final void update() {
        if (this.particles == null) {
            return;
        }
        for (int idx = 0; idx < this.particles.length; idx++) {
            if (this.particles[idx][this.active] == 0) {
                this.particles[idx][this.active] = 1;
                // In mode 19 every respawn is a cloud at x = 240 plus an offset. posY uses a wider
                // spread (20 plus randomIndex(280)) than the seed in initParticles.
                if (GameState.gameMode == 19) {
                    this.particles[idx][this.posX] = (RandomHelper.randomIndex(100) + 240);
                    this.particles[idx][this.velX] = -(RandomHelper.randomIndex(2) + 1);
                    this.particles[idx][this.velY] = 0;
                    this.particles[idx][this.variant] = RandomHelper.randomIndex(2);
                    this.particles[idx][this.posY] = (RandomHelper.randomIndex(280) + 20);
                    this.particles[idx][this.kind] = 3;
                    this.particles[idx][this.step] = 0;
                    this.particles[idx][this.frame] = 0;
                    this.particles[idx][this.active] = 1;
                } else if (GameState.gameMode != 19) {
                    switch (GameState.levelId / 100) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 9:
                            this.particles[idx][this.posX] = (RandomHelper.randomIndex(230) + 5);
                            // Falling kinds respawn above the top edge with a negative posY and
                            // move down from there. kind is 4 for groups 1 and 6, otherwise 0; for
                            // example, levelId 901 gives group 9 and kind 0.
                            this.particles[idx][this.posY] = -(RandomHelper.randomIndex(30) + 30);
                            this.particles[idx][this.velX] = RandomHelper.randomSigned(3);
                            this.particles[idx][this.velY] = (RandomHelper.randomIndex(2) + 2);
                            this.particles[idx][this.variant] = RandomHelper.randomIndex(2);
                            this.particles[idx][this.kind] = GameState.levelId / 100 == 1 || GameState.levelId / 100 == 6 ? 4 : 0;
                            this.particles[idx][this.step] = 0;
                            this.particles[idx][this.frame] = 0;
                            this.particles[idx][this.active] = 1;
                            break;
                        case 4:
                        case 7:
                            this.particles[idx][this.posX] = (RandomHelper.randomIndex(230) + 5);
                            // Balls respawn from y = 320 plus an offset because their movement
                            // subtracts velY, carrying them upward.
                            this.particles[idx][this.posY] = (RandomHelper.randomIndex(30) + 320);
                            this.particles[idx][this.velX] = RandomHelper.randomSigned(3);
                            this.particles[idx][this.velY] = (RandomHelper.randomIndex(2) + 2);
                            this.particles[idx][this.variant] = 0;
                            this.particles[idx][this.kind] = 2;
                            this.particles[idx][this.step] = 0;
                            this.particles[idx][this.frame] = 0;
                            break;
                    }
                }
            }
            if (this.particles[idx][this.active] == 1) {
                boolean inBounds;
                // Bounds follow each kind's direction. Rising balls are dropped once posY < 0 or x
                // leaves 0..240. Clouds are dropped only once posX < -211, since they exit to the
                // left. Falling kinds are dropped once posY > 320 or x leaves 0..240.
                if (this.particles[idx][this.kind] == 2) {
                    if (this.particles[idx][this.posY] >= 0 && this.particles[idx][this.posX] >= 0 && this.particles[idx][this.posX] <= 240) {
                        inBounds = true;
                    } else {
                        inBounds = false;
                    }
                } else if (this.particles[idx][this.kind] == 3) {
                    if (this.particles[idx][this.posX] < -211) {
                        inBounds = false;
                    } else {
                        inBounds = true;
                    }
                } else if (this.particles[idx][this.posY] <= 320 && this.particles[idx][this.posX] >= 0 && this.particles[idx][this.posX] <= 240) {
                    inBounds = true;
                } else {
                    inBounds = false;
                }
                if (!inBounds) {
                    this.particles[idx][this.active] = 0;
                }
                // Kinds 0 and 4 (leaves) take the else branch. Kind 1 moves straight by both
                // velocities, kind 2 animates and rises, and kind 3 drifts by velX.
                if (this.particles[idx][this.kind] != 0 && this.particles[idx][this.kind] != 4) {
                    if (this.particles[idx][this.kind] == 1) {
                        this.particles[idx][this.posX] += this.particles[idx][this.velX];
                        this.particles[idx][this.posY] += this.particles[idx][this.velY];
                    } else if (this.particles[idx][this.kind] == 2) {
                        // The step wraps at the last index: in the 24-entry ballSequence, step 23
                        // returns to 0. Each of the four ball frames therefore shows for 6
                        // updates.
                        if (this.particles[idx][this.step] >= 0 && this.particles[idx][this.step] < this.ballSequence.length - 1) {
                            this.particles[idx][this.step]++;
                        } else {
                            this.particles[idx][this.step] = 0;
                        }
                        this.particles[idx][this.frame] = this.ballSequence[this.particles[idx][this.step]];
                        this.particles[idx][this.posX] += this.particles[idx][this.velX];
                        this.particles[idx][this.posY] -= this.particles[idx][this.velY];
                    } else if (this.particles[idx][this.kind] == 3) {
                        this.particles[idx][this.posX] += this.particles[idx][this.velX];
                        this.particles[idx][this.posY] -= this.particles[idx][this.velY];
                    }
                } else {
                    // leafSequence has 45 entries, 9 per frame. For example, step 8 to 9 switches
                    // from frame 0 to 1, and step 44 wraps to 0. Both variants animate the same
                    // way; variant only changes how draw renders them.
                    if (this.particles[idx][this.variant] == 0 || this.particles[idx][this.variant] == 1) {
                        if (this.particles[idx][this.step] >= 0 && this.particles[idx][this.step] < this.leafSequence.length - 1) {
                            this.particles[idx][this.step]++;
                        } else {
                            this.particles[idx][this.step] = 0;
                        }
                        this.particles[idx][this.frame] = this.leafSequence[this.particles[idx][this.step]];
                    }
                    // Leaves move down by velY and sideways by the signed velX from
                    // randomSigned(3).
                    this.particles[idx][this.posX] += this.particles[idx][this.velX];
                    this.particles[idx][this.posY] += this.particles[idx][this.velY];
                }
            }
        }
    }

    /**
     * Pass 0 draws leaves and balls centred on their position; pass 1 draws only clouds, so the
     * two layers are separate calls. Nothing is drawn when levelId is exactly 100 or particles is
     * null.
     */
    public final void draw(int pass) {
        if (GameState.levelId == 100) {
            return;
        }
        if (this.particles == null) {
            return;
        }
        for (int idx = 0; idx < this.particles.length; idx++) {
            if (this.particles[idx][this.active] != 1) {
                continue;
            }
            // The image loads from the first active particle whose kind has one in the current
            // mode; in mode 19 only kind 3 loads an image. The loaded image then stays in use
            // until initParticles, cinitclone or clears sets it to null.
            if (effectImage == null) {
                if (GameState.gameMode == 19) {
                    if (this.particles[idx][this.kind] == 3) {
                        effectImage = ImageLoader.loadImage("/effect/yun.png");
                    }
                } else if (this.particles[idx][this.kind] == 0) {
                    effectImage = ImageLoader.loadImage("/effect/leaves.png");
                } else if (this.particles[idx][this.kind] == 2) {
                    effectImage = ImageLoader.loadImage("/effect/ball.png");
                } else if (this.particles[idx][this.kind] == 4) {
                    effectImage = ImageLoader.loadImage("/effect/leaves1.png");
                }
            }
            if (effectImage != null) {
                if (pass == 0) {
                    if (this.particles[idx][this.kind] == 0) {

                        // Variant 1 leaves use the mirrored helper, which takes the cell's width
                        // and height before its x and y. That is why the four leafFrames values
                        // are passed in a different order there.
                        if (this.particles[idx][this.variant] == 0) {
                            Transition.drawClippedCenter(GameState.screenGraphics, effectImage,
                                    this.particles[idx][this.posX], this.particles[idx][this.posY],
                                    this.leafFrames[this.particles[idx][this.frame]][0],
                                    this.leafFrames[this.particles[idx][this.frame]][1],
                                    this.leafFrames[this.particles[idx][this.frame]][2],
                                    this.leafFrames[this.particles[idx][this.frame]][3],
                                    Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            Transition.drawClippedImageMirrored(GameState.screenGraphics,
                                    effectImage,
                                    this.particles[idx][this.posX],
                                    this.particles[idx][this.posY],
                                    this.leafFrames[this.particles[idx][this.frame]][2],
                                    this.leafFrames[this.particles[idx][this.frame]][3],
                                    this.leafFrames[this.particles[idx][this.frame]][0],
                                    this.leafFrames[this.particles[idx][this.frame]][1]);
                        }
                    } else if (this.particles[idx][this.kind] == 1 || this.particles[idx][this.kind] == 2) {
                        // Kinds 1 and 2 both draw from the ball cells.
                        Transition.drawClippedCenter(GameState.screenGraphics,
                                effectImage,
                                this.particles[idx][this.posX],
                                this.particles[idx][this.posY],
                                this.ballFrames[this.particles[idx][this.frame]][0],
                                this.ballFrames[this.particles[idx][this.frame]][1],
                                this.ballFrames[this.particles[idx][this.frame]][2],
                                this.ballFrames[this.particles[idx][this.frame]][3],
                                Graphics.HCENTER | Graphics.VCENTER);
                    } else if (this.particles[idx][this.kind] == 4) {
                        Transition.drawClippedCenter(GameState.screenGraphics,
                                effectImage,
                                this.particles[idx][this.posX],
                                this.particles[idx][this.posY],
                                this.leaf1Frames[this.particles[idx][this.frame]][0],
                                this.leaf1Frames[this.particles[idx][this.frame]][1],
                                this.leaf1Frames[this.particles[idx][this.frame]][2],
                                this.leaf1Frames[this.particles[idx][this.frame]][3],
                                Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else if (pass == 1) {
                    // Clouds use fixed cells of effectImage: variant 0 the 109x46 cell at x 0, and
                    // variant 1 the 102x46 cell starting at x 109. Each is drawn with its
                    // bottom-left corner at the particle position.
                    if (this.particles[idx][this.kind] == 3) {
                        if (this.particles[idx][this.variant] == 0) {
                            Transition.drawClippedLeftBottom(GameState.screenGraphics,
                                    effectImage,
                                    this.particles[idx][this.posX],
                                    this.particles[idx][this.posY],
                                    0, 0, 109, 46, Graphics.BOTTOM | Graphics.LEFT);
                        } else {
                            Transition.drawClippedLeftBottom(GameState.screenGraphics,
                                    effectImage,
                                    this.particles[idx][this.posX],
                                    this.particles[idx][this.posY],
                                    109, 0, 102, 46, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the shared image is dropped; the particles arrays of existing instances are left as
     * they are.
     */
    public static void clears() {
        effectImage = null;
    }

    /**
     * Stays null until initParticles allocates it, and remains null for level groups without an
     * effect; update and draw check for null first.
     */
    public int[][] particles = null;
    {
        // The cells sit side by side in one strip, x stepping by the cell width: 19 for leaves, 11
        // for balls.
        leafFrames = new int[][]{{0, 0, 19, 13}, {19, 0, 19, 13}, {38, 0, 19, 13}, {57, 0, 19, 13}, {76, 0, 19, 13}};
        leafSequence = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        ballSequence = new byte[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3};
        ballFrames = new int[][]{{0, 0, 11, 11}, {11, 0, 11, 11}, {22, 0, 11, 11}, {33, 0, 11, 11}};
        leaf1Frames = new int[][]{{0, 0, 19, 13}, {19, 0, 19, 13}, {38, 0, 19, 13}, {57, 0, 19, 13}, {76, 0, 19, 13}};
    }

    /**
     * The MenuScreen argument is not used; all instance state comes from the field initializers.
     */
    public LeafEffect(MenuScreen menuScreen) {
    }
}
