/*
 * Game objects held in GameState.objects, each animated, moved against the tile map and driven by
 * a per-type state machine; the code treats slot 0 as the player, which the other sprites hurt,
 * push and place. load fills a sprite from a packed record of shorts. update runs one frame of
 * movement through moveAlongPath and then dispatches on type and action. draw renders the current
 * frame's image parts and advances the animation clock that sets finished. Positions, velocities
 * and leash bounds are 8-bit fixed point, and setAction is where an action restarts and velocity,
 * acceleration and body box are reloaded from the animation data. Sprites reach each other only by
 * slot index, so many behaviours expect partners at fixed offsets from objectIndex, and flags[3]
 * marks a slot as live.
 */
package main;

import unnamed.PagedText;
import unnamed.RandomHelper;
import unnamed.TileMap;
import unnamed.Transition;

/**
 * One reusable slot. reset and load overwrite only some fields, so values such as health,
 * keepActive and airborne can carry over from the slot's previous occupant unless the new record
 * or type sets them.
 */
public class Sprite {
   /**
    * Animation data for the current type, replaced from GameState.animations by load and setType.
    * setAction, draw, computeBounds and getAttackBox read frames, motion and collision boxes from
    * it, so it must be set before any of them runs.
    */
   Backdrop animation;
   /**
    * Each update writes the current type into typeId. load starts it at -1, so draw shows the save
    * label (typeId 15 with action 1) only after the sprite has been updated at least once.
    */
   Backdrop lastUpdate;
   /**
    * Slot of this sprite in GameState.objects. Slots below 7 are drawn and updated even off
    * screen, and many behaviours address helpers at fixed offsets from this index, so it must
    * match the real slot.
    */
   int objectIndex;
   int type;
   /**
    * Load bit 32. While set, update skips both the movement call and the per-type behaviour, but
    * velocity still integrates acceleration.
    */
   boolean inert;
   boolean noImage;
   /**
    * flags[0] faces toward larger x, flags[1] flips the image and motion vertically, flags[2]
    * marks a member moved by pushBack, and flags[3] marks the slot live; update returns false at
    * once while flags[3] is clear.
    */
   boolean[] flags;
   /**
    * Body box as left, top, right, bottom pixel offsets from the position, filled by computeBounds
    * from the current frame and mirrored when flags[0] is set.
    */
   int[] bounds;
   /**
    * Scratch array returned by getAttackBox. Every call overwrites it, so a caller must finish
    * with the result before the next call.
    */
   private int[] attackBox;
   /**
    * Signed walk speed: load sets it to plus or minus walkSpeed by facing, turnToward sets it from
    * the given speed, and setFacing negates it.
    */
   int speedX = 24;
   int walkSpeed = 44;
   /**
    * Vertical pixel offset of the save label drawn above the sprite; load resets it to -44.
    */
   int labelOffsetY = -44;
   /**
    * Position in 8-bit fixed point, so xPos >> 8 is the pixel x and a shift of 8 turns pixels into
    * stored units.
    */
   int xPos;
   int yPos;
   /**
    * Per-frame motion in fixed point. moveAlongPath adds velocity to the position, and update then
    * adds accelX and accelY to the velocity, so a new acceleration first affects position on the
    * following frame.
    */
   int velX;
   int velY;
   int accelX;
   int accelY;
   /**
    * Script targets in whole pixels; update shifts them by 8 before comparing with the fixed-point
    * position.
    */
   int targetX = 0;
   int targetY = 0;
   /**
    * Row of GameState.script this sprite is carrying out, or -1 for none. Completing the row
    * writes 99 into its column 7 and resets this to -1.
    */
   int scriptStep;
   /**
    * Fixed-point leash for walking; when both are zero isOutOfRange never reports a limit.
    * Spawners and obstacles reuse leftBound >> 8 as a count of neighbouring slots, and type 38
    * uses rightBound 1 as a hand-off signal.
    */
   int leftBound;
   int rightBound;
   /**
    * Meaning depends on type: tier index for the ItemData soldier tables, remaining waves for type
    * 19, the scene or hand-off choice for talking and obstacle sprites, and a slot distance for
    * type 111.
    */
   int param;
   int health;
   /**
    * Type to restore when respawned and the killed type carried into the body and pickup for
    * rewards. Types 37, 40 and 111 reuse it as a frame counter, and updateTalk writes 100 into it
    * to mark the chosen actor.
    */
   int spawnType;
   /**
    * Frames before another hit can land. checkHit sets 3, hurt sets 15, and update counts it down
    * by one per active frame.
    */
   int hitCooldown;
   private boolean wasActive;
   /**
    * Either this or skipsCollision makes collideHorizontal and collideVertical return false
    * without touching the position. moveAlongPath also applies the whole velocity in each step
    * while this is set.
    */
   boolean ignoresWalls;
   private boolean skipsCollision;
   /**
    * Frame id to draw. -1, set by setAction(-1), stops both the animation clock and update.
    */
   int frame;
   /**
    * Byte tick counter within the current frame; draw advances it only while it is not negative
    * and clears it on each frame change.
    */
   private byte frameTimer;
   int action;
   /**
    * Position within the current action's frame list; actionFrames holds two shorts per entry,
    * with the duration at index 2 * frameIndex + 1.
    */
   private int frameIndex;
   boolean holdLastFrame;
   /**
    * Set by draw once the action's last frame has run out; only setAction clears it. It stays set
    * while a looping action keeps playing, and most state machines below wait on it.
    */
   boolean finished;
   /**
    * Tile value found by the latest collision probe on each side. moveAlongPath resets all four to
    * -1 before moving and probes again afterwards only for sides still at -1.
    */
   int wallUp;
   int wallDown;
   int wallLeft;
   int wallRight;
   /**
    * Pixel x interval that arms a type 19 spawner. Type 38 reuses range[0] as its camera-pan stage
    * and range[1] as that stage's frame counter.
    */
   int[] range;
   /**
    * When 1, draw and update run even while the sprite is off screen. Several behaviours set it;
    * neither reset nor load clears it.
    */
   int keepActive;
   int attackTimer;
   /**
    * Counts idle decisions before a random turn. Interaction code reuses it as a key-help flag: 1
    * after showing the hint, -1 after hiding it.
    */
   int idleCount;
   /**
    * Health added to this sprite during the current type 23 heal; capped near 30% of maxHealth and
    * cleared when the heal ends or is interrupted.
    */
   private int healRecord;
   int pauseCount = 0;
   private boolean wasHit;
   /**
    * Fixed-point y a knocked-up sprite falls back to, 0 for none. While it is set, shadows, hit
    * alignment and wall tests use it in place of yPos.
    */
   int stopY = 0;
   /**
    * Power used by applyDamage when this sprite strikes the player, except for the special actions
    * that use fixed values there.
    */
   private int attackPower = 0;
   int maxHealth = 0;
   /**
    * Set together with stopY. While true, collideHorizontal tests rows at the stop height and
    * collideVertical ignores solid tiles.
    */
   private boolean airborne = false;
   /**
    * Frames walked since the last idle-timer reset; tickIdleTimer reports when it reaches
    * idleLimit, which resetIdleTimer picks at random.
    */
   private int idleTimer = 0;
   private int idleLimit = 0;

   /**
    * The array sizes are fixed: reset and computeBounds loop over four entries, and load fills two
    * range entries.
    */
   public Sprite() {
      this.flags = new boolean[4];
      this.bounds = new int[4];
      this.attackBox = new int[4];
      this.range = new int[2];
   }

   /**
    * Returns the sprite to a blank state, with action and scriptStep set to -1 to mean none.
    * health, param, spawnType, keepActive, leftBound, rightBound, range, airborne and the wall
    * fields are left as they were.
    */
   public final void reset() {
      this.attackPower = 0;
      this.maxHealth = 0;
      this.stopY = 0;
      this.animation = null;
      this.lastUpdate = null;
      this.xPos = 0;
      this.yPos = 0;
      this.targetX = 0;
      this.targetY = 0;
      this.velX = 0;
      this.velY = 0;
      this.accelX = 0;
      this.accelY = 0;
      this.attackTimer = 0;

      // All three arrays have exactly four entries, as allocated by the constructor.
      for (int i = 0; i < 4; ++i) {
         this.flags[i] = false;
         this.bounds[i] = 0;
         this.attackBox[i] = 0;
      }

      this.frame = 0;
      this.frameTimer = 0;
      this.action = -1;
      this.frameIndex = 0;
      this.type = 0;
      this.idleCount = 0;
      this.healRecord = 0;
      this.holdLastFrame = false;
      this.finished = false;
      this.hitCooldown = 0;
      this.scriptStep = -1;
      this.wasActive = false;
      this.ignoresWalls = false;
      this.skipsCollision = false;
      this.inert = false;
      this.noImage = false;
      this.wasHit = false;
   }

   /**
    * Reads eleven shorts from data starting at offset: type, action, flag bits, param, spawnType,
    * range[0], range[1], x, y, left bound and right bound. It then applies level- and
    * type-specific stats. objectIndex must be the sprite's real slot, because behaviours find
    * neighbours relative to it.
    */
   public void load(short[] data, int offset, int objectIndex) {
      // A fresh Backdrop on each load, with typeId -1, so draw shows no save label until update
      // has run.
      this.lastUpdate = new Backdrop();
      this.lastUpdate.typeId = -1;
      this.objectIndex = objectIndex;
      this.type = data[offset++];
      // The animation must be in place before setAction at the end of the record reads frames and
      // motion from it.
      this.animation = GameState.animations[this.type];
      this.action = data[offset++];
      // Bits 1, 2, 4 and 8 become flags[0] to flags[3], bit 32 is inert and bit 64 is noImage; bit
      // 16 is not read here.
      short bits = data[offset++];
      this.flags[0] = (bits & 1) != 0;
      this.flags[1] = (bits & 2) != 0;
      this.flags[2] = (bits & 4) != 0;
      this.flags[3] = (bits & 8) != 0;
      this.inert = (bits & 32) != 0;
      this.noImage = (bits & 64) != 0;
      // Walk speed is signed by facing, for example -44 for a sprite that faces toward smaller x.
      this.speedX = this.flags[0] ? this.walkSpeed : -this.walkSpeed;
      this.param = data[offset++];
      this.spawnType = data[offset++];
      this.range[0] = data[offset++];
      this.range[1] = data[offset++];
      // positions and bounds are stored in 8-bit fixed point
      this.xPos = data[offset++] << 8;
      this.yPos = data[offset++] << 8;
      this.leftBound = data[offset++] << 8;
      this.rightBound = data[offset] << 8;
      // Runs after the flags are decoded, because setAction negates the loaded velocity and
      // acceleration by flags[0] and flags[1].
      this.setAction(this.action, 1);
      this.labelOffsetY = -44;
      this.scriptStep = -1;
      this.attackTimer = 0;
      this.idleCount = 0;
      this.healRecord = 0;
      // On level 100 every loaded sprite passes through walls.
      if (GameState.levelId == 100) {
         this.ignoresWalls = true;
      }

      // On level 706 none of the stat assignments below run, so health, maxHealth and attackPower
      // keep whatever values they already held.
      if (GameState.levelId != 706) {
         switch (this.type) {
            // Types 22 to 25 get fixed health and attack power; maxHealth mirrors health so heal
            // and finisher checks have a ceiling.
            case 22:
               this.health = 500000;
               this.maxHealth = this.health;
               this.attackPower = 500;
               break;
            case 23:
               this.health = 100000;
               this.maxHealth = this.health;
               this.attackPower = 180;
               break;
            case 24:
               this.health = 40000;
               this.maxHealth = this.health;
               this.attackPower = 220;
               break;
            case 25:
               this.health = 25000;
               this.maxHealth = this.health;
               this.attackPower = 150;
               break;
            case 26:
               // Type 26 stats depend on the level's hundreds digit. Only levels 1xx and 6xx are
               // covered; other levels leave the stats unchanged.
               switch (GameState.levelId / 100) {
                  case 1:
                     this.health = 1500;
                     this.maxHealth = this.health;
                     this.attackPower = 50;
                     break;
                  case 6:
                     this.health = 200000;
                     this.maxHealth = this.health;
                     this.attackPower = 350;
                     break;
                  default:
                     break;
               }
               break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
               // Records the own type so a wave respawn or the reward after death can restore or
               // credit it.
               this.spawnType = this.type;
               // Maps the level's hundreds digit d to tier 2d - 1 for d = 1 and 3 to 8; for
               // example level 405 gives param 5. On levels 2xx the param from the record stays.
               switch (GameState.levelId / 100) {
                  case 1:
                     this.param = 1;
                     break;
                  case 3:
                     this.param = 3;
                     break;
                  case 4:
                     this.param = 5;
                     break;
                  case 5:
                     this.param = 7;
                     break;
                  case 6:
                     this.param = 9;
                     break;
                  case 7:
                     this.param = 11;
                     break;
                  case 8:
                     this.param = 13;
                     break;
                  default:
                     break;
               }

               // Health and attack come from the ItemData tables indexed by the tier just chosen.
               this.health = ItemData.getSoldierHp(this.param, false);
               this.maxHealth = this.health;
               this.attackPower = ItemData.getSoldierAttack(this.param, false);
               break;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
               // These types get 100 health without a matching maxHealth; applyDamage and
               // isDepleted work on health alone for them.
               this.health = 100;
               break;
            case 110:
            case 111:
               this.ignoresWalls = true;
               break;
            default:
               break;
         }
      }

      // On level 701 a type 20 sprite starts inactive once stageFlags[7] is zero or more.
      if (GameState.levelId == 701 && MenuScreen.stageFlags[7] >= 0 && this.type == 20) {
         this.flags[3] = false;
      }
   }

   /**
    * Draws the sprite when it sits in a low slot, is kept active or is on screen, then advances
    * its animation clock. The second part runs whether or not anything was drawn, so animation
    * timing depends on draw being called every frame. cameraX and cameraY are in pixels.
    */
   public final void draw(int cameraX, int cameraY) {
      if (this.objectIndex < 7 || this.keepActive == 1 || Battle.isOnScreen(this)) {
         // Position converted from fixed point to pixels relative to the camera.
         int screenX = (this.xPos >> 8) - cameraX;
         int screenY = (this.yPos >> 8) - cameraY;
         int stopScreenY = this.stopY >> 8;
         // shadow under characters
         if ((this.type <= 3 || this.type >= 5 && this.type <= 10 || this.type >= 14 && this.type <= 18 || this.type >= 20 && this.type <= 26
               || this.type >= 30 && this.type <= 35 || this.type == 44 || this.type == 48 || this.type == 49 || this.type == 113)
               && (this.type != 5 || this.action != 10) && (this.type != 33 || this.action != 15)) {
            // The shadow is shown for the listed types except type 5 in action 10 and type 33 in
            // action 15. When a stop point is set, the shadow stays at the stop height, measured
            // against GameState.offsetY rather than cameraY, so it marks where the sprite will
            // land.
            if (this.stopY >> 8 > 0) {
               Transition.drawClippedCenter(GameState.screenGraphics, MenuScreen.shadowImage, screenX, stopScreenY - GameState.offsetY - 5, 0, 0, 51, 24, 3);
            } else {
               Transition.drawClippedCenter(GameState.screenGraphics, MenuScreen.shadowImage, screenX, screenY - 5, 0, 0, 51, 24, 3);
            }
         }

         // Slot 0, unless it is type 4, wears the badge of the equipped title, cut from titleRects
         // and placed 20 px above the top of its body box.
         if (this.objectIndex == 0 && this.type != 4) {
            Transition.drawClippedHCenterBottom(GameState.screenGraphics, MenuScreen.titleBadgeImage, screenX, screenY + this.bounds[1] - 20, ItemData.titleRects[ItemData.equippedTitle][0], ItemData.titleRects[ItemData.equippedTitle][1], ItemData.titleRects[ItemData.equippedTitle][2], ItemData.titleRects[ItemData.equippedTitle][3], 33);
         }

         // A sprite whose last update saw type 15 in action 1 gets the save label above it, the
         // same type and action updateSpring treats as a save point.
         if (this.lastUpdate.typeId == 15 && this.action == 1) {
            PagedText.drawOutlinedText(GameState.screenGraphics, ItemData.savePointLabel, screenX, screenY + this.labelOffsetY - 6, 16776960, 0, 33);
         }

         Backdrop anim = this.animation;
         // Any exception while drawing parts prints the animation id and the exception and
         // abandons the rest of this sprite's parts; the animation clock below still runs.
         try {
            // Each frame is a list of parts, four shorts each: source rectangle index, transform,
            // x offset and y offset.
            short[] parts = anim.frameParts[this.frame];
            int width = anim.image.getWidth();
            int height = anim.image.getHeight();
            // each part: rect index, transform, x offset, y offset
            for (int part = 0; part < parts.length; part += 4) {
               // frameRects stores four values per rectangle, so the index is multiplied by 4.
               int rect = parts[part] << 2;
               int transform = parts[part + 1];
               int srcX = anim.frameRects[rect];
               int srcY = anim.frameRects[rect + 1];
               int srcW = anim.frameRects[rect + 2];
               int srcH = anim.frameRects[rect + 3];
               // Rectangles reaching past the image are clipped to its size.
               if (srcX + srcW > width) {
                  srcW = width - srcX;
               }

               if (srcY + srcH > height) {
                  srcH = height - srcY;
               }

               // A part clipped to zero width or height is skipped.
               if (srcW > 0 && srcH > 0) {
                  int dstX;
                  // Facing toward larger x mirrors the part's x offset and toggles transform bit
                  // 1, so the whole frame flips around the sprite's position.
                  if (this.flags[0]) {
                     dstX = screenX - parts[part + 2];
                     transform ^= 1;
                  } else {
                     dstX = screenX + parts[part + 2];
                  }

                  int dstY;
                  // flags[1] does the same vertically, toggling transform bit 2.
                  if (this.flags[1]) {
                     dstY = screenY - parts[part + 3];
                     transform ^= 2;
                  } else {
                     dstY = screenY + parts[part + 3];
                  }

                  int dstW;
                  int dstH;
                  // Transform bit 4 swaps the axes, so the destination takes the source height as
                  // its width. When mirroring moves the anchor to the far side, the destination is
                  // shifted back by the part's size on that axis.
                  if ((transform & 4) != 0) {
                     if ((transform & 1) == 0) {
                        dstX -= srcH;
                     }

                     if ((transform & 2) != 0) {
                        dstY -= srcW;
                     }

                     dstW = srcH;
                     dstH = srcW;
                  } else {
                     // Without the swap, a mirrored part is anchored at its right or bottom edge,
                     // so the destination moves back by the part's width or height.
                     if ((transform & 1) != 0) {
                        dstX -= srcW;
                     }

                     if ((transform & 2) != 0) {
                        dstY -= srcH;
                     }

                     dstW = srcW;
                     dstH = srcH;
                  }

                  // The whole image is drawn transformed, so the source rectangle is remapped into
                  // the transformed image's coordinates. For example, with an image width of 100,
                  // srcX 10 and srcW 20, transform 1 places the same strip at x 100 - 10 - 20 =
                  // 70.
                  switch (transform) {
                     case 1:
                        srcX = width - srcX - srcW;
                        break;
                     case 2:
                        srcY = height - srcY - srcH;
                        break;
                     case 3:
                        srcX = width - srcX - srcW;
                        srcY = height - srcY - srcH;
                        break;
                     case 4: {
                        int oldX = srcX;
                        srcX = height - srcY - srcH;
                        srcY = oldX;
                        break;
                     }
                     case 5: {
                        int oldX = srcX;
                        srcX = srcY;
                        srcY = oldX;
                        break;
                     }
                     case 6: {
                        int oldX = srcX;
                        srcX = height - srcY - srcH;
                        srcY = width - oldX - srcW;
                        break;
                     }
                     case 7: {
                        int oldX = srcX;
                        srcX = srcY;
                        srcY = width - oldX - srcW;
                        break;
                     }
                     default:
                        // Transform 0 and values outside 1 to 7 are drawn untransformed.
                        transform = 0;
                        break;
                  }

                  // Only parts that reach the rows 0 to 320 are drawn, and the clip height is
                  // trimmed to that band before drawing.
                  if (dstY + dstH >= 0 && dstY < 320) {
                     if (dstY < 0) {
                        GameState.screenGraphics.setClip(dstX, 0, dstW, dstH + dstY);
                        GameState.screenGraphics.clipRect(dstX, 0, dstW, dstH + dstY);
                     } else if (dstY + dstH > 320) {
                        GameState.screenGraphics.setClip(dstX, dstY, dstW, 320 - dstY);
                        GameState.screenGraphics.clipRect(dstX, dstY, dstW, 320 - dstY);
                     } else {
                        GameState.screenGraphics.setClip(dstX, dstY, dstW, dstH);
                        GameState.screenGraphics.clipRect(dstX, dstY, dstW, dstH);
                     }

                     // The full image is drawn offset by the source position, so the clip leaves
                     // only the chosen rectangle visible at the destination.
                     if (transform == 0) {
                        GameState.screenGraphics.drawImage(anim.image, dstX - srcX, dstY - srcY, 20);
                     } else {
                        Transition.drawTransformed(GameState.screenGraphics, anim.image, dstX - srcX, dstY - srcY, transform);
                     }
                  }
               }
            }
         } catch (Exception ex) {
            // Reports the failing animation's id together with the exception.
            System.out.println(new StringBuffer("\u9519\u8bef ID = ").append(anim.id).append(ex).toString());
         }
      }

      // The clock advances only in game mode 7 with no dialog, finished screen or battle flag, or
      // at any time while the finisher state is zero or more.
      if (GameState.gameMode == 7 && !GameState.dialogOpen && !MenuScreen.finished && !MenuScreen.battleActive || MenuScreen.finisherState >= 0) {
         // A hidden frame or a negative byte counter stops the clock.
         if (this.frame != -1 && this.frameTimer >= 0) {
            ++this.frameTimer;
            Backdrop anim = this.animation;
            // Looks up the duration of the current frame entry. An action or frame index out of
            // range yields -1, which the counter already meets, so the next entry is taken at
            // once.
            int duration = this.action >= 0 && this.action < anim.frameCount.length
                  ? (this.frameIndex >= 0 && this.frameIndex < anim.frameCount[this.action] ? anim.actionFrames[this.action][(this.frameIndex << 1) + 1] : -1)
                  : -1;
            // For a duration of 3 the counter reaches 3 on the third call and the next entry is
            // taken.
            if (this.frameTimer >= duration) {
               ++this.frameIndex;
               // Past the last entry, the action either holds its last frame or loops to the
               // first; both cases set finished.
               if (this.frameIndex >= this.animation.frameCount[this.action]) {
                  if (this.holdLastFrame) {
                     --this.frameIndex;
                  } else {
                     this.frameIndex = 0;
                  }

                  this.finished = true;
               }

               // The frame id is resolved through the animation, then the counter restarts.
               this.frame = this.animation.getFrame(this.action, this.frameIndex);
               this.frameTimer = 0;
            }
         }
      }
   }

   /**
    * Reports the flag draw sets at the end of the current action's frame list.
    */
   public final boolean isFinished() {
      return this.finished;
   }

   /**
    * Faces by the held keys, any bit of 4112 toward smaller x and of 8256 toward larger x, then
    * starts action 1 at plus or minus speed. flags[0] is written directly, and setAction right
    * after reloads velocity and bounds with the new facing.
    */
   public final void turnToward(int code, int speed) {
      int keys;
      if (((keys = GameState.keysHeld) & 4112) != 0) {
         this.flags[0] = false;
         this.speedX = -speed;
      } else if ((keys & 8256) != 0) {
         this.speedX = speed;
         this.flags[0] = true;
      }

      this.attackTimer = 0;
      this.setAction(1, 1);
   }

   /**
    * True when the sprite has reached its leash end on the side it is facing; a leash with both
    * ends zero never triggers.
    */
   private boolean isOutOfRange() {
      if (this.leftBound == 0 && this.rightBound == 0) {
         return false;
      }

      if (this.xPos <= this.leftBound && !this.flags[0] || this.xPos >= this.rightBound && this.flags[0]) {
         return true;
      }

      return false;
   }

   /**
    * Tests a point 16 px ahead of x against the battle edges widened by a margin and against a
    * band around the camera's vertical span. For example, facing right at x 500 with
    * Battle.rightEdge 200, the point 516 is at least 200 + 240 + 60 = 500, so it is past the edge.
    */
   public static boolean isPastEdge(int x, boolean facingRight, int y) {
      int edgeX;
      if ((edgeX = x + (facingRight ? 16 : -16)) >= Battle.rightEdge + 240 + 60 && facingRight || edgeX <= Battle.leftEdge - 60 && !facingRight
            || y >= GameState.offsetY + 320 + 60 || y <= GameState.offsetY - 60) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * True when the pixel point lies at or beyond 60 px outside the span from offsetX to offsetX +
    * 240 horizontally or offsetY to offsetY + 320 vertically.
    */
   public static boolean isOutsideCamera(int x, int y) {
      return x >= GameState.offsetX + 240 + 60 || x <= GameState.offsetX - 60 || y >= GameState.offsetY + 320 + 60 || y <= GameState.offsetY - 60;
   }

   /**
    * The left probe always runs, and a found wall snaps the position even when the sprite faces
    * the other way. The result counts only the wall on the facing side or being past the battle
    * edge.
    */
   private boolean isBlockedAhead() {
      boolean facingRight = this.flags[0];
      return this.collideHorizontal(-1, true) && !facingRight || this.collideHorizontal(1, true) && facingRight || isPastEdge(this.xPos >> 8, this.flags[0], this.yPos >> 8);
   }

   /**
    * Picks a new walking time of 20 plus 20 times randomIndex(5) frames; a roll of 2 gives 60.
    */
   private void resetIdleTimer() {
      this.idleTimer = 0;
      this.idleLimit = RandomHelper.randomIndex(5) * 20 + 20;
   }

   /**
    * Returns true once every idleLimit calls and restarts the count.
    */
   private boolean tickIdleTimer() {
      ++this.idleTimer;
      if (this.idleTimer >= this.idleLimit) {
         this.idleTimer = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Replaces the animation only when the type changes; either way the action restarts so frame,
    * bounds and velocity match the new animation.
    */
   public final void setType(int newType, int newAction) {
      if (this.type == newType) {
         this.setAction(newAction, 1);
      } else {
         this.type = newType;
         this.animation = GameState.animations[this.type];
         this.setAction(newAction, 1);
      }
   }

   /**
    * Sets up slot index as a companion facing the other way, 2 px lower, with the same vertical
    * flip and live flag, then switches it to the given type and action.
    */
   final void spawnSibling(int index, int newType, int newAction) {
      // A slot that is already live is left alone, so effects are never doubled up in one slot.
      if (GameState.objects[index].flags[3]) {
         return;
      }

      GameState.objects[index].flags[0] = !this.flags[0];
      GameState.objects[index].flags[1] = this.flags[1];
      GameState.objects[index].flags[2] = this.flags[2];
      GameState.objects[index].flags[3] = this.flags[3];
      GameState.objects[index].xPos = this.xPos;
      // 512 is 2 px in fixed point.
      GameState.objects[index].yPos = this.yPos + 512;
      GameState.objects[index].spawnType = this.spawnType;
      GameState.objects[index].idleCount = this.idleCount;
      // flags[0] was just written, so setFacing finds nothing to flip; setType then reloads
      // velocity signed by that facing.
      GameState.objects[index].setFacing(!this.flags[0]);
      GameState.objects[index].setType(newType, newAction);
   }

   /**
    * Like spawnSibling but keeps this sprite's facing and uses the given fixed-point position; the
    * clone passes through walls.
    */
   final void spawnClone(int index, int newType, int newAction, int x, int y) {
      if (GameState.objects[index].flags[3]) {
         return;
      }

      GameState.objects[index].flags[0] = this.flags[0];
      GameState.objects[index].flags[1] = this.flags[1];
      GameState.objects[index].flags[2] = this.flags[2];
      GameState.objects[index].flags[3] = this.flags[3];
      GameState.objects[index].xPos = x;
      GameState.objects[index].yPos = y;
      GameState.objects[index].ignoresWalls = true;
      GameState.objects[index].setType(newType, newAction);
   }

   /**
    * Spark actions 0 to 8 free their slot once the animation has played through.
    */
   private void updateHitSpark() {
      switch (this.action) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            if (this.finished) {
               this.flags[3] = false;
            }
            break;
         default:
            break;
      }
   }

   /**
    * A running finisher or script ends the trap at once and clears MenuScreen.isLoaded and
    * blocked, which gate movement and AI elsewhere. It also ends once its action 0 finishes.
    */
   private void updateTrap() {
      if (MenuScreen.finisherState >= 0 || GameState.scriptRunning) {
         this.flags[3] = false;
         // Clearing these flags lets moveAlongPath and the AI run again.
         MenuScreen.isLoaded = false;
         MenuScreen.blocked = false;
         this.setAction(0, 1);
      }

      switch (this.action) {
         case 0:
            if (this.finished) {
               this.flags[3] = false;
               MenuScreen.isLoaded = false;
               MenuScreen.blocked = false;
               this.setAction(0, 1);
            }
            break;
         default:
            break;
      }
   }

   /**
    * Chooses the spark effect from the attacker and starts it in the first free spark slot. For
    * attacker type 1, actions 0 to 6 map straight across, 7 maps to 6 and 9 to 7, and other
    * actions give no spark; every other attacker type uses effect 8.
    */
   private void spawnHitSpark(Sprite attacker) {
      int effect = -1;
      if (attacker.type == 1) {
         switch (attacker.action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               effect = attacker.action;
               break;
            case 7:
               effect = attacker.action - 1;
               break;
            case 9:
               effect = attacker.action - 2;
               break;
            default:
               break;
         }
      } else {
         effect = 8;
      }

      if (effect == -1) {
         return;
      }

      // sparkActions gives the action the spark sprite plays for this effect.
      int effectAction = ItemData.sparkActions[effect];

      // Only the first free slot is used; when every spark slot is live no spark appears.
      for (int i = 0; i < ItemData.sparkSlots.length; ++i) {
         if (!GameState.objects[ItemData.sparkSlots[i]].flags[3]) {
            this.spawnSibling(ItemData.sparkSlots[i], 42, effectAction);
            return;
         }
      }
   }

   /**
    * Scripted copy of the type 30 soldier AI without attacks: it chases, reacts to hits and falls,
    * and stays active off screen while a script runs.
    */
   private void updateChase() {
      Sprite player = GameState.objects[0];
      // The player is hurt when this sprite's attack box meets the player's body within 20 px
      // (5120) vertically; the player turns toward this sprite.
      if (player.overlaps(this) && isHittable(player) && this.isYClose(5120)) {
         player.hurt(this, player.xPos < this.xPos);
      }

      // Kept active so the chase keeps updating when the sprite leaves the screen.
      this.keepActive = 1;
      switch (this.action) {
         case 0:
            // checkHit is evaluated only when the earlier tests pass, so a sprite that is far away
            // or blocked by a menu takes no hit in this state.
            if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible) {
               if (this.finished) {
                  // Within 200 px on both axes of a hittable player, it turns to face the player
                  // and walkToward picks an action.
                  if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                     if (!this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                     }

                     this.walkToward(player);
                     return;
                  }

                  // Otherwise, after more than six idle decisions, it turns or walks at random and
                  // starts a new walking time.
                  ++this.idleCount;
                  if (this.idleCount > 6) {
                     this.randomTurn();
                     this.idleCount = 0;
                     this.resetIdleTimer();
                     return;
                  }
               }
            }
            break;
         case 1:
         case 2:
         case 3:
            if (MenuScreen.blocked) {
               this.setAction(0, 1);
               return;
            }

            // While walking, a hit is checked only near the player.
            if (this.isNearPlayer() && !this.checkHit()) {
               if (!GameState.visible) {
                  this.setAction(0, 1);
                  return;
               }

               // Close to the player, approach ends the walk once the gap has closed, but only at
               // the end of a walk cycle.
               if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                  if (this.finished) {
                     this.approach(player);
                     return;
                  }
                  break;
               }

               // tickIdleTimer counts only when nothing blocks ahead, and isOutOfRange is tested
               // only when both of those are false.
               if (!this.isBlockedAhead() && !this.tickIdleTimer() && !this.isOutOfRange()) {
                  break;
               }

               this.setAction(0, 1);
               return;
            }
            break;
         case 4:
         case 5:
         case 6:
            if (!this.checkHit() && this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         // After the hit reaction, a sprite still above its stop point falls (13); otherwise it
         // recovers (5).
         case 7:
            if (!this.checkHit() && this.finished) {
               if (this.yPos < this.stopY && this.stopY != 0) {
                  this.setAction(13, 1);
                  return;
               }

               this.setAction(5, 1);
               return;
            }
            break;
         case 8:
            if (this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         // At the end of action 9 the sprite becomes a type 46 body in action 14, which later pays
         // out rewards.
         case 9:
            if (this.finished) {
               this.setType(46, 14);
               return;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 17:
            if (!this.checkHit() && this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         // Falling. With no stop point it lands at once; with stopY 0, reachedStop also succeeds
         // for any y that is not negative, so both branches can run in one frame.
         case 13:
            if (!this.checkHit()) {
               if (!this.hasStopPoint()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
               }

               if (this.reachedStop()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
                  return;
               }
            }
            break;
         case 14:
            if (this.finished) {
               this.setAction(5, 1);
               return;
            }
            break;
         // Sliding ends in a fall once the sprite reaches the 20 px margin at either camera edge.
         case 18:
            if (outsidePlayArea(this.xPos >> 8)) {
               this.setAction(13, 1);
               Battle.shake(8, 4);
            }
            break;
         default:
            break;
      }
   }

   /**
    * Runs one frame for a live, visible sprite and returns true, or returns false without doing
    * anything. During a script only the listed types act and the current script row is advanced;
    * otherwise the sprite's own type behaviour runs.
    */
   public boolean update() {
      if (!this.flags[3]) {
         return false;
      }

      // A hidden frame stops all updates until setAction gives the sprite a frame again.
      if (this.frame == -1) {
         return false;
      }

      // Sprites from slot 7 up are frozen off screen unless keepActive is 1.
      if (this.objectIndex >= 7 && this.keepActive != 1 && !Battle.isOnScreen(this)) {
         return false;
      }

      if (GameState.dialogOpen) {
         return false;
      }

      // Recorded for draw's save label.
      this.lastUpdate.typeId = this.type;
      if (this.hitCooldown > 0) {
         --this.hitCooldown;
      }

      // Movement uses the current velocity before acceleration is added below. Several enemy types
      // stay still while GameState.locked is set.
      if (!this.inert) {
         switch (this.type) {
            case 0:
            case 2:
               this.moveAlongPath(false);
               break;
            case 18:
            case 20:
            case 21:
            case 37:
            case 39:
            case 40:
            case 41:
            case 43:
            case 47:
               if (!GameState.locked) {
                  this.moveAlongPath(false);
               }
               break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
               if (!GameState.locked) {
                  this.moveAlongPath(false);
               }
               break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
               if (!GameState.locked) {
                  this.moveAlongPath(false);
               }
               break;
            default:
               break;
         }
      }

      // Acceleration is added after movement, so its effect on position appears next frame.
      this.velX += this.accelX;
      this.velY += this.accelY;
      // Downward speed is capped at 4096, 16 px per frame, except for type 65.
      if (this.type != 65 && this.velY > 4096) {
         this.velY = 4096;
      }

      // While a script runs, only these types keep behaving, and the sprite's script row, if any,
      // is checked before returning true.
      if (GameState.scriptRunning) {
         switch (this.type) {
            case 2:
               this.updateFinisher();
               break;
            case 22: {
               Sprite player = GameState.objects[0];
               if (player.overlaps(this) && isHittable(player)) {
                  player.hurt(this, player.xPos < this.xPos);
               }
               break;
            }
            case 42:
               this.updateHitSpark();
               break;
            case 45:
               this.updateTrap();
               break;
            case 46:
               this.updateDeadBody();
               break;
            default:
               break;
         }

         // A sprite without a script row does nothing more this frame.
         if (this.scriptStep < 0) {
            return true;
         }

         // Column 0 selects the row kind: 41 chases, 6 waits on the animation, 7 and 8 wait for
         // arrival at a target.
         if (GameState.script[this.scriptStep][0] == 41) {
            // EventManager.mode selects the chase behaviour. Modes 0, 3, 5, 7 and 9 chase without
            // ending the row, mode 1 does nothing, and any other mode chases and ends the row once
            // the type 30 sprite is idle while Battle flag 2 is clear.
            switch (EventManager.mode) {
               case 0:
               case 3:
               case 5:
               case 7:
               case 9:
                  switch (this.type) {
                     case 30:
                        this.updateChase();
                        break;
                     default:
                        break;
                  }
                  break;
               case 1:
                  break;
               default:
                  switch (this.type) {
                     case 30:
                        this.updateChase();
                        break;
                     default:
                        break;
                  }

                  if (!Battle.hasFlag(2) && this.type == 30 && this.action == 0) {
                     GameState.script[this.scriptStep][7] = 99;
                     this.scriptStep = -1;
                  }
                  break;
            }
         } else if (GameState.script[this.scriptStep][0] == 6) {
            if (this.finished) {
               if (GameState.script[this.scriptStep][3] > 0) {
                  --GameState.script[this.scriptStep][4];
                  if (GameState.script[this.scriptStep][4] == 0) {
                     GameState.script[this.scriptStep][7] = 99;
                     this.scriptStep = -1;
                  }
               } else {
                  GameState.script[this.scriptStep][7] = 99;
                  this.scriptStep = -1;
               }
            }
         } else if (GameState.script[this.scriptStep][0] == 7) {
            // Arrival means x lies within one frame's horizontal movement of targetX. For example,
            // targetX 100 and velX 512 give the window 25088 to 26112. The action then drops by
            // four and the row ends.
            if (this.xPos >= (this.targetX << 8) - Math.abs(this.velX) && this.xPos <= (this.targetX << 8) + Math.abs(this.velX)) {
               this.setAction(this.action - 4, 1);
               GameState.script[this.scriptStep][7] = 99;
               this.scriptStep = -1;
            }
         } else if (GameState.script[this.scriptStep][0] == 8 && this.yPos >= (this.targetY << 8) - Math.abs(this.velY) && this.yPos <= (this.targetY << 8) + Math.abs(this.velY)) {
            // Same arrival test on y against targetY.
            this.setAction(this.action - 4, 1);
            GameState.script[this.scriptStep][7] = 99;
            this.scriptStep = -1;
         }

         return true;
      }

      // Normal play: the per-type behaviour runs unless the sprite is inert.
      if (!this.inert) {
         typeSwitch:
         switch (this.type) {
            case 2:
               this.updateFinisher();
               break;
            case 3:
               // While type 3 is active, left and right turn MenuScreen.debugMode off and on.
               if (MenuScreen.isLeftHeld(true)) {
                  MenuScreen.debugMode = false;
               }

               if (MenuScreen.isRightHeld(true)) {
                  MenuScreen.debugMode = true;
               }

               switch (this.action) {
                  case 5:
                     if (this.isFinished()) {
                        this.flags[3] = false;
                        this.attackTimer = 0;
                     }
                     break;
                  default:
                     break;
               }
               break;
            case 12:
               this.updateLoot();
               break;
            case 15:
               this.updateSpring();
               break;
            case 19: {
               Sprite player = GameState.objects[0];
               // A type 19 spawner acts only while the player's pixel x lies strictly inside
               // range.
               if (player.xPos >> 8 > this.range[0] && player.xPos >> 8 < this.range[1]) {
                  // When the battle is not busy, each remaining wave respawns the leftBound >> 8
                  // slots just below this one; once param reaches 0 the camera is unlocked and the
                  // spawner ends.
                  if (!Battle.isBusy()) {
                     if (this.param > 0) {
                        --this.param;
                        // respawn the wave members stored before this spawner
                        for (int i = 0; i < this.leftBound >> 8; ++i) {
                           int spawnedType = GameState.objects[this.objectIndex - (i + 1)].spawnType;
                           GameState.objects[this.objectIndex - (i + 1)].setType(spawnedType, 0);
                           GameState.objects[this.objectIndex - (i + 1)].flags[3] = true;
                           GameState.objects[this.objectIndex - (i + 1)].health = GameState.objects[this.objectIndex - (i + 1)].maxHealth;
                           // Each member re-enters 30 px outside the camera on a random side, at
                           // its own type, full health and the y stored in its range[1]. For
                           // example, leftBound 3 << 8 respawns slots objectIndex - 1 to
                           // objectIndex - 3.
                           int spawnX = RandomHelper.randomIndex(2) == 0 ? GameState.offsetX - 30 : GameState.offsetX + 240 + 30;
                           GameState.objects[this.objectIndex - (i + 1)].xPos = spawnX << 8;
                           GameState.objects[this.objectIndex - (i + 1)].yPos = GameState.objects[this.objectIndex - (i + 1)].range[1] << 8;
                        }
                        break;
                     }

                     if (this.param == 0) {
                        Battle.unlockCamera();
                        this.flags[3] = false;
                     }
                     break;
                  }

                  // While the wave is busy, the camera locks to range; spawnType -1 or -2 keeps
                  // the current camera edge on the left or right instead.
                  if (!Battle.cameraLocked) {
                     Battle.lockCamera(this.spawnType == -1 ? GameState.offsetX : this.range[0], this.spawnType == -2 ? GameState.offsetX + 240 : this.range[1]);
                  }
               }
               break;
            }
            case 20:
               // Type 20 ignores walls and collision; in action 5 it talks.
               this.ignoresWalls = true;
               this.skipsCollision = true;
               switch (this.action) {
                  case 5:
                     this.updateTalk();
                     break;
                  default:
                     break;
               }
               break;
            case 21:
               this.ignoresWalls = true;
               break;
            case 22:
               this.updateBoss();
               break;
            case 23:
               this.updateHealer();
               break;
            case 24:
               this.updateStalker();
               break;
            case 25:
               this.updateBrute();
               break;
            case 26:
               this.updateHunter();
               break;
            case 27:
               // Type 27 is what a type 5 attacker becomes after a hit; see checkHit.
               this.dropItemsPublic();
               break;
            case 28:
               this.updateStartMarker();
               break;
            case 29:
               this.updateExit();
               break;
            case 30:
            case 31:
            // Soldier AI for types 30, 31 and 35. Action 0 decides what to do; 1 to 3 walk; 4 and
            // 6 attack; 5, 7 and 8 recover from hits; 9 dies; 10 to 14, 17 and 18 are knocked
            // about; 19 and 20 are talk states.
            case 35: {
               Sprite player = GameState.objects[0];
               if (player.overlaps(this) && isHittable(player)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               // Marks the kill as soon as health runs out, recording the type in spawnType for
               // rewards.
               if (this.health <= 0) {
                  this.isDepleted();
               }

               switch (this.action) {
                  case 0:
                     // Decisions are made only near a visible player, outside menus, and after the
                     // previous animation has finished; checkHit runs only when the earlier tests
                     // pass.
                     if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible && this.isFinished()) {
                        // In attack range (60 px, facing a hittable player), attackTimer must
                        // exceed 6 before an attack. Most rolls choose action 6 without resetting
                        // the timer; other rolls choose 4 and reset it.
                        if (this.inRange(60, 24)) {
                           ++this.attackTimer;
                           if (this.attackTimer > 6) {
                              if (RandomHelper.randomIndex(5) <= 3) {
                                 this.setAction(6, 1);
                              } else {
                                 this.setAction(4, 1);
                                 this.attackTimer = 0;
                              }
                           }
                        } else if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                           if (!this.isFacing(player)) {
                              this.setFacing(!this.flags[0]);
                           }

                           this.walkToward(player);
                        } else {
                           // More than six idle decisions in a row trigger a random turn or walk
                           // and a new walking time.
                           ++this.idleCount;
                           if (this.idleCount > 6) {
                              this.randomTurn();
                              this.idleCount = 0;
                              this.resetIdleTimer();
                           }
                        }
                     }
                     break;
                  case 1:
                  case 2:
                  case 3:
                     // A menu block stops walking.
                     if (MenuScreen.blocked) {
                        this.setAction(0, 1);
                        break;
                     }

                     // Walking stops when the player is hidden, in attack range, or when the way
                     // ahead, the idle timer or the leash ends the walk; near the player, approach
                     // decides.
                     if (this.isNearPlayer() && !this.checkHit()) {
                        if (!GameState.visible) {
                           this.setAction(0, 1);
                        } else if (this.inRange(60, 24)) {
                           this.setAction(0, 1);
                        } else if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                           if (this.isFinished()) {
                              this.approach(player);
                           }
                        } else if (this.isBlockedAhead() || this.tickIdleTimer() || this.isOutOfRange()) {
                           // tickIdleTimer advances only when nothing blocks ahead.
                           this.setAction(0, 1);
                        }
                     }
                     break;
                  case 4:
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(0, 1);
                     }
                     break;
                  case 5:
                     if (!this.checkHit() && this.isFinished()) {
                        // After recovering, a sprite with no health dies (9); otherwise it goes
                        // back to deciding (0).
                        if (this.isDepleted()) {
                           this.setAction(9, 1);
                        } else {
                           this.setAction(0, 1);
                        }
                     }
                     break;
                  case 6:
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(0, 1);
                     }
                     break;
                  case 7:
                     if (!this.checkHit() && this.isFinished()) {
                        // A hit reaction ends in a fall when the sprite is above its stop point,
                        // otherwise in recovery.
                        if (this.yPos < this.stopY && this.stopY != 0) {
                           this.setAction(13, 1);
                        } else {
                           this.setAction(5, 1);
                        }
                     }
                     break;
                  case 8:
                     if (this.isFinished()) {
                        this.setAction(13, 1);
                     }
                     break;
                  case 9:
                     // The dying sprite becomes a type 46 body in action 14, which pays out
                     // rewards when its animation ends.
                     if (this.isFinished()) {
                        this.setType(46, 14);
                     }
                     break;
                  case 10:
                  case 11:
                  case 12:
                  case 17:
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(13, 1);
                     }
                     break;
                  case 13:
                     // Falling lands at once without a stop point and otherwise on reaching it,
                     // shaking the view either way.
                     if (!this.checkHit()) {
                        if (!this.hasStopPoint()) {
                           this.setAction(14, 1);
                           Battle.shake(8, 4);
                        }

                        if (this.reachedStop()) {
                           this.setAction(14, 1);
                           Battle.shake(8, 4);
                        }
                     }
                     break;
                  case 14:
                     if (this.isFinished()) {
                        this.setAction(5, 1);
                     }
                     break;
                  case 18:
                     // Sliding stops in a fall once the sprite reaches the 20 px camera margin.
                     if (outsidePlayArea(this.xPos >> 8)) {
                        this.setAction(13, 1);
                        Battle.shake(8, 4);
                     }
                     break;
                  case 19:
                     // A type 31 or 35 sprite in action 19 plays scene 34 once, when stageFlags[2]
                     // is -1 and the player is left of x 1400.
                     if (MenuScreen.stageFlags[2] == -1 && player.xPos >> 8 < 1400) {
                        MenuScreen.setScene(34, 13);
                        player.setAction(0);
                        MenuScreen.stageFlags[2] = 0;
                     }

                     // Leaving contact hides the key hint, using idleCount as the shown or hidden
                     // flag.
                     if (this.isNearPlayer() && !this.touchesPlayer() && this.idleCount == 1) {
                        MenuScreen.setKeyHelp(-1, -1);
                        this.idleCount = -1;
                     }

                     // Touching a type 31 sprite shows the hint: param 1 moves to action 20, and
                     // param 0 plays scene 32 when the action key is pressed.
                     if (this.type == 31 && this.touchesPlayer()) {
                        MenuScreen.setKeyHelp(5, -1);
                        this.idleCount = 1;
                        if (this.param == 1) {
                           this.setAction(20, 1);
                        } else if (this.param == 0 && MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                     }
                     break;
                  case 20:
                     // In action 20, leaving contact returns to 19; with param 1, the action key
                     // plays scene 33 and dismisses the group.
                     if (this.isNearPlayer()) {
                        if (!this.touchesPlayer() && this.idleCount == 1) {
                           MenuScreen.setKeyHelp(-1, -1);
                           this.idleCount = -1;
                           this.setAction(19, 1);
                        } else if (this.param == 1 && MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(33, 13);

                           // Deactivates the nine slots after the two neighbours, objectIndex + 3
                           // to objectIndex + 11, when they are live.
                           for (int i = 0; i < 9; ++i) {
                              if (GameState.objects[this.objectIndex + (i + 3)] != null && GameState.objects[this.objectIndex + (i + 3)].flags[3]) {
                                 GameState.objects[this.objectIndex + (i + 3)].flags[3] = false;
                              }
                           }

                           // param 10 on this sprite and its two neighbours stops these param 1
                           // and 0 branches from firing again.
                           this.param = 10;
                           GameState.objects[this.objectIndex + 1].param = 10;
                           GameState.objects[this.objectIndex + 2].param = 10;
                        }
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 32: {
               Sprite player = GameState.objects[0];
               if (player.overlaps(this) && isHittable(player)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               // Type 32 holds ground, pushing the player's group back; at zero health it plays
               // action 15 and then returns as a fresh type 31 soldier with stats from its tier.
               if (this.health <= 0 && this.action != 15) {
                  this.setAction(15, 1);
               }

               switch (this.action) {
                  case 0:
                     if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit()) {
                        // pushBack moves the player group out of this sprite's body box, and the
                        // sprite keeps facing the player.
                        this.pushBack();
                        if (!this.isFacing(player)) {
                           this.setFacing(!this.flags[0]);
                        }
                     }
                     break;
                  case 7:
                     this.pushBack();
                     if (!this.checkHit() && this.isFinished()) {
                        if (this.isDepleted()) {
                           this.setAction(15, 1);
                        } else {
                           this.setAction(0, 1);
                        }
                     }
                     break;
                  case 15:
                     // Restores full tier stats before changing type, so the new soldier starts
                     // with full health.
                     if (this.isFinished()) {
                        this.health = ItemData.getSoldierHp(this.param, false);
                        this.maxHealth = this.health;
                        this.attackPower = ItemData.getSoldierAttack(this.param, false);
                        this.setType(31, 0);
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 33: {
               Sprite player = GameState.objects[0];
               // Type 33 attacks from up to 240 px and lines up vertically with the player before
               // shooting; it is hurt by contact only within 20 px vertically.
               if (player.overlaps(this) && isHittable(player) && this.isYClose(5120)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               if (this.health <= 0) {
                  this.isDepleted();
               }

               switch (this.action) {
                  case 0:
                     if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible && this.isFinished()) {
                        // After more than six decisions in range it shoots (6); attackTimer is not
                        // reset here.
                        if (this.inRange(240, 24)) {
                           ++this.attackTimer;
                           if (this.attackTimer > 6) {
                              this.setAction(6, 1);
                           }
                        } else if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                           if (!this.isFacing(player)) {
                              this.setFacing(!this.flags[0]);
                           }

                           // Out of range but close, it moves down (3) when its bottom plus 10 px
                           // is at or above the player's y, up (2) when more than 20 px below the
                           // player, and otherwise stands.
                           if (this.yPos + (this.bounds[3] + 10 << 8) <= player.yPos) {
                              this.setAction(3, 1);
                           } else if (this.yPos - 5120 > player.yPos) {
                              this.setAction(2, 1);
                           } else {
                              this.setAction(0, 1);
                           }
                        } else {
                           ++this.idleCount;
                           if (this.idleCount > 6) {
                              // A random idle move: rolls 2 and 3 move vertically and other rolls
                              // stand; the idle counter restarts either way.
                              switch (RandomHelper.randomIndex(4)) {
                                 case 2:
                                    this.setAction(2, 1);
                                    break;
                                 case 3:
                                    this.setAction(3, 1);
                                    break;
                                 default:
                                    break;
                              }

                              this.idleCount = 0;
                              this.resetIdleTimer();
                           }
                        }
                     }
                     break;
                  case 2:
                  case 3:
                     if (MenuScreen.blocked) {
                        this.setAction(0, 1);
                        break;
                     }

                     if (this.isNearPlayer() && !this.checkHit()) {
                        if (!GameState.visible) {
                           this.setAction(0, 1);
                        } else if (this.inRange(240, 24)) {
                           this.setAction(0, 1);
                        } else if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                           if (this.isFinished()) {
                              this.approach(player);
                           }
                        } else if (this.isBlockedAhead() || this.tickIdleTimer() || this.isOutOfRange()) {
                           this.setAction(0, 1);
                        }
                     }
                     break;
                  case 4:
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(0, 1);
                     }
                     break;
                  case 5:
                     if (!this.checkHit() && this.isFinished()) {
                        if (this.isDepleted()) {
                           this.setAction(9, 1);
                        } else {
                           this.setAction(0, 1);
                        }
                     }
                     break;
                  case 6:
                     // When the shot finishes, the next slot becomes a projectile at the same y,
                     // 56 px (14336) ahead on the facing side, and this sprite plays action 16.
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(16, 1);
                        GameState.objects[this.objectIndex + 1].flags[3] = true;
                        GameState.objects[this.objectIndex + 1].setFacing(this.flags[0]);
                        GameState.objects[this.objectIndex + 1].yPos = this.yPos;
                        if (!this.flags[0]) {
                           GameState.objects[this.objectIndex + 1].xPos = this.xPos - 14336;
                        } else {
                           GameState.objects[this.objectIndex + 1].xPos = this.xPos + 14336;
                        }
                     }
                     break;
                  case 7:
                     if (!this.checkHit() && this.isFinished()) {
                        if (this.yPos < this.stopY && this.stopY != 0) {
                           this.setAction(13, 1);
                        } else {
                           this.setAction(5, 1);
                        }
                     }
                     break;
                  case 8:
                     if (this.isFinished()) {
                        this.setAction(13, 1);
                     }
                     break;
                  case 9:
                     if (this.isFinished()) {
                        this.setType(46, 14);
                     }
                     break;
                  case 10:
                  case 11:
                  case 12:
                  case 17:
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(13, 1);
                     }
                     break;
                  case 13:
                     if (!this.checkHit()) {
                        if (!this.hasStopPoint()) {
                           this.setAction(14, 1);
                           Battle.shake(8, 4);
                        }

                        if (this.reachedStop()) {
                           this.setAction(14, 1);
                           Battle.shake(8, 4);
                        }
                     }
                     break;
                  case 14:
                     if (this.isFinished()) {
                        this.setAction(5, 1);
                     }
                     break;
                  case 15:
                     // A projectile-like action: it passes through walls and ends once outside the
                     // camera or past the battle edge.
                     this.ignoresWalls = true;
                     if (!isOutsideCamera(this.xPos >> 8, this.yPos >> 8) && !isPastEdge(this.xPos >> 8, this.flags[0], this.yPos >> 8)) {
                        break;
                     }

                     this.flags[3] = false;
                     break;
                  case 16:
                     if (this.isFinished()) {
                        this.setAction(0, 1);
                     }
                     break;
                  case 18:
                     if (outsidePlayArea(this.xPos >> 8)) {
                        this.setAction(13, 1);
                        Battle.shake(8, 4);
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 34: {
               // On the four listed levels type 34 uses the short stationary script after this
               // block; elsewhere it runs the soldier AI with a random reach.
               if (GameState.levelId != 102 && GameState.levelId != 403 && GameState.levelId != 603 && GameState.levelId != 702) {
                  Sprite player = GameState.objects[0];
                  if (player.overlaps(this) && isHittable(player)) {
                     player.hurt(this, player.xPos < this.xPos);
                  }

                  if (this.health <= 0) {
                     this.isDepleted();
                  }

                  switch (this.action) {
                     case 0:
                        if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible && this.isFinished()) {
                           // Reach is 60 or 100 px, so it is 100 only when randomIndex(2) returns
                           // 1.
                           int reach = RandomHelper.randomIndex(2) * 40 + 60;
                           if (this.inRange(reach, 24)) {
                              ++this.attackTimer;
                              if (this.attackTimer > 6) {
                                 if (RandomHelper.randomIndex(5) <= 3) {
                                    // At the 100 px reach the attack is action 15, at 60 px action
                                    // 6; a low roll otherwise chooses action 4 and resets the
                                    // timer.
                                    if (reach == 100) {
                                       this.setAction(15, 1);
                                    } else {
                                       this.setAction(6, 1);
                                    }
                                 } else {
                                    this.setAction(4, 1);
                                    this.attackTimer = 0;
                                 }
                              }
                           } else if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                              if (!this.isFacing(player)) {
                                 this.setFacing(!this.flags[0]);
                              }

                              this.walkToward(player);
                           } else {
                              ++this.idleCount;
                              if (this.idleCount > 6) {
                                 this.randomTurn();
                                 this.idleCount = 0;
                                 this.resetIdleTimer();
                              }
                           }
                        }
                        break;
                     case 1:
                     case 2:
                     case 3:
                        if (MenuScreen.blocked) {
                           this.setAction(0, 1);
                           break;
                        }

                        if (this.isNearPlayer() && !this.checkHit()) {
                           if (!GameState.visible) {
                              this.setAction(0, 1);
                           } else if (this.inRange(60, 24)) {
                              this.setAction(0, 1);
                           } else if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                              if (this.isFinished()) {
                                 this.approach(player);
                              }
                           } else if (this.isBlockedAhead() || this.tickIdleTimer() || this.isOutOfRange()) {
                              this.setAction(0, 1);
                           }
                        }
                        break;
                     case 4:
                        if (!this.checkHit() && this.isFinished()) {
                           this.setAction(0, 1);
                        }
                        break;
                     case 5:
                        if (!this.checkHit() && this.isFinished()) {
                           if (this.isDepleted()) {
                              this.setAction(9, 1);
                           } else {
                              this.setAction(0, 1);
                           }
                        }
                        break;
                     case 6:
                     case 15:
                        if (!this.checkHit() && this.isFinished()) {
                           this.setAction(0, 1);
                        }
                        break;
                     case 7:
                        if (!this.checkHit() && this.isFinished()) {
                           if (this.yPos < this.stopY && this.stopY != 0) {
                              this.setAction(13, 1);
                           } else {
                              this.setAction(5, 1);
                           }
                        }
                        break;
                     case 8:
                        if (this.isFinished()) {
                           this.setAction(13, 1);
                        }
                        break;
                     case 9:
                        if (this.isFinished()) {
                           this.setType(46, 14);
                        }
                        break;
                     case 10:
                     case 11:
                     case 12:
                     case 17:
                        if (!this.checkHit() && this.isFinished()) {
                           this.setAction(13, 1);
                        }
                        break;
                     case 13:
                        if (!this.checkHit()) {
                           if (!this.hasStopPoint()) {
                              this.setAction(14, 1);
                              Battle.shake(8, 4);
                           }

                           if (this.reachedStop()) {
                              this.setAction(14, 1);
                              Battle.shake(8, 4);
                           }
                        }
                        break;
                     case 14:
                        if (this.isFinished()) {
                           this.setAction(5, 1);
                        }
                        break;
                     case 18:
                        if (outsidePlayArea(this.xPos >> 8)) {
                           this.setAction(13, 1);
                           Battle.shake(8, 4);
                        }
                        break;
                     default:
                        break;
                  }
                  // This break leaves the type switch, so the stationary script below is skipped.
                  break;
               }

               Sprite player = GameState.objects[0];
               if (player.overlaps(this) && isHittable(player) && this.isYClose(5120)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               // On the listed levels the sprite stays active off screen; a hit reaction leads
               // straight to action 9, which becomes a body.
               this.keepActive = 1;
               switch (this.action) {
                  case 0:
                     break;
                  case 7:
                     if (!this.checkHit() && this.isFinished()) {
                        this.setAction(9, 1);
                     }
                     break;
                  case 9:
                     if (this.isFinished()) {
                        this.spawnType = this.type;
                        this.setType(46, 14);
                     }
                     break;
                  // Action 20 takes hits and walks toward smaller x at 1 px per frame, playing
                  // scene 39 once it passes x 460.
                  case 20:
                     this.checkHit();
                     this.velX = -256;
                     if (this.xPos >> 8 < 460) {
                        MenuScreen.setScene(39, 13);
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 36: {
               // Type 36 runs only in game mode 7: it hurts by contact within 20 px vertically,
               // drives a two-step stage sequence through stageFlags[1], and pushes the player in
               // action 0.
               if (GameState.gameMode == 7) {
                  Sprite player = GameState.objects[0];
                  if (player.overlaps(this) && isHittable(player) && this.isYClose(5120)) {
                     player.hurt(this, player.xPos < this.xPos);
                  }

                  // Levels outside the first list use the proximity trigger below; levels 103,
                  // 407, 705 and 806 use the x 700 trigger in the else branch.
                  if (GameState.levelId != 103 && GameState.levelId != 407 && GameState.levelId != 705 && GameState.levelId != 806) {
                     // Only on the listed levels and with param above 1: stage -1 waits for the
                     // player within 60 px (15360), then plays scene 5 and switches the player to
                     // type 5.
                     if ((GameState.levelId == 503 || GameState.levelId == 506 || GameState.levelId == 602 || GameState.levelId == 605 || GameState.levelId == 606
                           || GameState.levelId == 608 || GameState.levelId == 808 || GameState.levelId == 804) && this.param > 1) {
                        if (MenuScreen.stageFlags[1] == -1) {
                           if (this.isXClose(15360)) {
                              MenuScreen.stageFlags[1] = 0;
                              MenuScreen.setScene(5, 13);
                              player.setType(5, 0);
                           }
                        } else if (MenuScreen.stageFlags[1] == 0 && !GameState.objects[EventManager.firstActor].flags[3] && !GameState.objects[EventManager.firstActor + 1].flags[3]) {
                           // Once the first two actors are gone, the next param actors from
                           // firstActor + 2 are dismissed, the player returns to its weapon form
                           // and the stage becomes 1.
                           for (int i = 0; i < this.param; ++i) {
                              GameState.objects[EventManager.firstActor + i + 2].flags[3] = false;
                           }

                           player.setAction(0);
                           MenuScreen.stageFlags[1] = 1;
                        }
                     }
                  } else if (MenuScreen.stageFlags[1] == -1) {
                     // Stage -1 ends when the player passes x 700.
                     if (player.xPos >> 8 > 700) {
                        MenuScreen.stageFlags[1] = 0;
                        MenuScreen.setScene(5, 13);
                        player.setType(5, 0);
                     }
                  } else if (MenuScreen.stageFlags[1] == 0 && !GameState.objects[EventManager.firstActor + 13].flags[3] && !GameState.objects[EventManager.firstActor + 14].flags[3]) {
                     // Once actors 13 and 14 are gone, the nine actors from firstActor + 4 are
                     // dismissed.
                     for (int i = 0; i < 9; ++i) {
                        GameState.objects[EventManager.firstActor + i + 4].flags[3] = false;
                     }

                     player.setAction(0);
                     MenuScreen.stageFlags[1] = 1;
                  }

                  switch (this.action) {
                     case 0:
                        // Player type 5 in action 10 is not pushed.
                        if (player.type == 5 && player.action == 10) {
                           break;
                        }

                        this.pushBack();
                        break;
                     default:
                        break;
                  }
               }
               break;
            }
            case 37: {
               Sprite player = GameState.objects[0];
               if (player.overlaps(this) && isHittable(player) && this.isYClose(5120)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               // Type 37 passes through walls. In action 1 it counts frames in spawnType and,
               // after more than 30, launches the next slot 20 px (5120) ahead in action 4.
               this.ignoresWalls = true;
               switch (this.action) {
                  case 1:
                     if (this.isYClose(5120)) {
                        this.pushBack();
                        this.checkHit();
                     }

                     // spawnType is a frame counter here, not a type.
                     ++this.spawnType;
                     if (this.finished && !GameState.objects[this.objectIndex + 1].flags[3] && this.spawnType > 30) {
                        this.spawnType = 0;
                        GameState.objects[this.objectIndex + 1].flags[3] = true;
                        GameState.objects[this.objectIndex + 1].setAction(4, 1);
                        GameState.objects[this.objectIndex + 1].setFacing(this.flags[0]);
                        if (!this.flags[0]) {
                           GameState.objects[this.objectIndex + 1].xPos = this.xPos - 5120;
                        } else {
                           GameState.objects[this.objectIndex + 1].xPos = this.xPos + 5120;
                        }
                     }

                     if (this.isDepleted()) {
                        this.setAction(2, 1);
                     }
                     // break typeSwitch leaves without deactivating; a plain break falls through
                     // to the deactivation after this switch.
                     break typeSwitch;
                  case 2:
                     if (this.finished) {
                        this.setAction(3, 1);
                     }
                     break typeSwitch;
                  case 3:
                     if (this.finished) {
                        // Action 3 deactivates the sprite once its animation finishes.
                        break;
                     }
                     break typeSwitch;
                  case 4:
                     // The launched object in action 4 is deactivated once it leaves the camera or
                     // passes the battle edge.
                     if (!isOutsideCamera(this.xPos >> 8, this.yPos >> 8) && !isPastEdge(this.xPos >> 8, this.flags[0], this.yPos >> 8)) {
                        break typeSwitch;
                     }
                     break;
                  default:
                     break typeSwitch;
               }

               this.flags[3] = false;
               break;
            }
            case 38: {
               // Type 38 pushes the player while not hit and breaks when its health runs out. On
               // most levels it simply disappears and counts as broken; on four levels it first
               // pans the camera to show what opened.
               switch (this.action) {
                  case 0:
                     if (!this.checkHit()) {
                        this.pushBack();
                     }

                     if (this.isDepleted()) {
                        this.setAction(1, 1);
                     }
                     break;
                  case 1:
                     if (this.finished) {
                        this.setAction(2, 1);
                     }
                     break;
                  case 2:
                     if (this.isFinished()) {
                        // On ordinary levels it is removed and counted as broken. On level 605,
                        // param 100 also removes the next slot.
                        if (GameState.levelId != 406 && GameState.levelId != 407 && GameState.levelId != 704 && GameState.levelId != 808) {
                           if (GameState.levelId == 605 && this.param == 100) {
                              GameState.objects[this.objectIndex + 1].flags[3] = false;
                           }

                           this.flags[3] = false;
                           ItemData.obstacleBroken();
                        } else {
                           // On levels 406, 407, 704 and 808, param 1 to 6 pans the camera to the
                           // next slot, dismisses the following leftBound >> 8 slots halfway, then
                           // ends the pan and counts the break.
                           switch (this.param) {
                              case 1:
                              case 2:
                              case 3:
                              case 4:
                              case 5:
                              case 6: {
                                 this.keepActive = 1;
                                 MenuScreen.blocked = true;
                                 Sprite target = GameState.objects[this.objectIndex + 1];
                                 switch (this.range[0]) {
                                    case 0:
                                       Battle.panTo(target.xPos >> 8, target.yPos >> 8, true);
                                       // range[1]++ compares the old value, so each stage lasts 22
                                       // frames (counter values 0 to 21).
                                       if (this.range[1]++ > 20) {
                                          this.range[0] = 1;
                                          this.range[1] = 0;
                                       }
                                       break;
                                    case 1:
                                       // Halfway through stage 1, at counter 10, the linked slots
                                       // are dismissed.
                                       if (this.range[1] == 10) {
                                          for (int i = 0; i < this.leftBound >> 8; ++i) {
                                             if (GameState.objects[this.objectIndex + (i + 1)] != null && GameState.objects[this.objectIndex + (i + 1)].flags[3]) {
                                                GameState.objects[this.objectIndex + (i + 1)].flags[3] = false;
                                             }
                                          }
                                       }

                                       if (this.range[1]++ > 20) {
                                          this.range[0] = 2;
                                          this.range[1] = 0;
                                       }
                                       break;
                                    case 2:
                                       Battle.endPan();
                                       this.flags[3] = false;
                                       ItemData.obstacleBroken();
                                       MenuScreen.blocked = false;
                                       break;
                                    default:
                                       break;
                                 }
                                 break;
                              }
                              case 100:
                              case 101: {
                                 this.keepActive = 1;
                                 Sprite target = GameState.objects[this.objectIndex + 2];
                                 // Paired obstacles: one breaking while its partner is still live
                                 // marks the partner with rightBound 1 and leaves. The partner,
                                 // broken later, runs the pan toward objectIndex + 2.
                                 if (this.param == 100) {
                                    if (GameState.objects[this.objectIndex + 1].flags[3]) {
                                       GameState.objects[this.objectIndex + 1].rightBound = 1;
                                       this.flags[3] = false;
                                    }
                                 } else if (this.param == 101 && GameState.objects[this.objectIndex - 1].flags[3]) {
                                    GameState.objects[this.objectIndex - 1].rightBound = 1;
                                    this.flags[3] = false;
                                 }

                                 if (this.rightBound == 1) {
                                    MenuScreen.blocked = true;
                                    switch (this.range[0]) {
                                       case 0:
                                          Battle.panTo(target.xPos >> 8, target.yPos >> 8, true);
                                          if (this.range[1]++ > 20) {
                                             this.range[0] = 1;
                                             this.range[1] = 0;
                                          }
                                          break;
                                       case 1:
                                          if (this.range[1] == 10) {
                                             for (int i = 0; i < this.leftBound >> 8; ++i) {
                                                if (GameState.objects[this.objectIndex + (i + 1)] != null && GameState.objects[this.objectIndex + (i + 1)].flags[3]) {
                                                   GameState.objects[this.objectIndex + (i + 1)].flags[3] = false;
                                                }
                                             }
                                          }

                                          if (this.range[1]++ > 20) {
                                             this.range[0] = 2;
                                             this.range[1] = 0;
                                          }
                                          break;
                                       case 2:
                                          Battle.endPan();
                                          this.flags[3] = false;
                                          ItemData.obstacleBroken();
                                          MenuScreen.blocked = false;
                                          break;
                                       default:
                                          break;
                                    }
                                 }
                                 break;
                              }
                              // Any other param is simply removed and counted.
                              default:
                                 this.flags[3] = false;
                                 ItemData.obstacleBroken();
                                 break;
                           }
                        }
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 39: {
               Sprite player = GameState.objects[0];
               if (player.overlaps(this) && isHittable(player) && this.isYClose(5120)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               // Type 39 passes through walls and alternates actions 1 and 2, pushing the player
               // within 20 px vertically; running out of health moves it to 3, then 4, then off.
               this.ignoresWalls = true;
               switch (this.action) {
                  case 1:
                     if (this.isYClose(5120)) {
                        this.pushBack();
                        this.checkHit();
                     }

                     if (this.isFinished()) {
                        this.setAction(2, 1);
                     }

                     // The health test runs after the animation test, so running out of health
                     // wins over the alternation.
                     if (this.isDepleted()) {
                        this.setAction(3, 1);
                     }
                     break;
                  case 2:
                     if (this.isYClose(5120)) {
                        this.pushBack();
                        this.checkHit();
                     }

                     if (this.isFinished()) {
                        this.setAction(1, 1);
                     }

                     if (this.isDepleted()) {
                        this.setAction(3, 1);
                     }
                     break;
                  case 3:
                     if (this.isFinished()) {
                        this.setAction(4, 1);
                     }
                     break;
                  case 4:
                     if (this.isFinished()) {
                        this.flags[3] = false;
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 40: {
               Sprite player = GameState.objects[0];
               // Type 40 hurts by contact within 24 px (6144) vertically.
               if (player.overlaps(this) && isHittable(player) && this.isYClose(6144)) {
                  player.hurt(this, player.xPos < this.xPos);
               }

               switch (this.action) {
                  case 1:
                     this.ignoresWalls = true;
                     if (this.isYClose(5120)) {
                        this.pushBack();
                        this.checkHit();
                     }

                     if (this.isDepleted()) {
                        this.setAction(2, 1);
                     }
                     break;
                  case 2:
                     if (this.isFinished()) {
                        this.setAction(3, 1);
                     }
                     break;
                  case 3:
                     if (this.isFinished()) {
                        this.flags[3] = false;
                     }
                     break;
                  case 4:
                     this.pushBack();
                     // Action 4 pins the sprite to y 385 px (98560) and keeps pushing.
                     this.yPos = 98560;
                     this.ignoresWalls = true;
                     // wrap around to the right side once it leaves the screen on the left
                     if ((this.xPos >> 8) + this.bounds[2] < GameState.offsetX) {
                        // Once its right edge leaves the camera on the left, it reappears at
                        // (offsetX + 290) << 8, because addition binds tighter than the shift.
                        this.xPos = GameState.offsetX + 240 + 50 << 8;
                        this.yPos = 98560;
                     }
                     break;
                  case 5:
                     // Action 5 checks for hits; the first frame pushBack moves the player
                     // switches it to 6. A hit in action 5 also switches to 6 through applyDamage.
                     this.checkHit();
                     if (this.pushBack()) {
                        this.setAction(6, 1);
                     }
                     break;
                  case 6:
                     this.pushBack();
                     // Action 6 keeps pushing for 42 frames (spawnType++ > 40), then goes back to
                     // 5.
                     if (this.spawnType++ > 40) {
                        this.spawnType = 0;
                        this.setAction(5, 1);
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 41: {
               Sprite player = GameState.objects[0];
               // Type 41 stays active off screen. In action 1, when the player is type 4 and
               // presses the action key with the next slot free, that slot is cloned 20 px above
               // the camera over the player, with stopY at the player's y.
               this.keepActive = 1;
               switch (this.action) {
                  case 1:
                     if (player.type == 4 && MenuScreen.isActionHeld(true) && !GameState.objects[this.objectIndex + 1].flags[3]) {
                        this.spawnClone(this.objectIndex + 1, 41, 3, player.xPos, GameState.offsetY - 20 << 8);
                        GameState.objects[this.objectIndex + 1].stopY = player.yPos;
                     }
                     break;
                  case 2:
                     if (this.isFinished()) {
                        this.flags[3] = false;
                        this.stopY = 0;
                     }
                     break;
                  case 3:
                     // The falling clone plays action 2 on reaching its stop height, then
                     // disappears and clears stopY.
                     if (this.yPos >= this.stopY) {
                        this.setAction(2, 1);
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 42:
               this.updateHitSpark();
               break;
            case 45:
               this.updateTrap();
               break;
            case 46:
               this.updateDeadBody();
               break;
            case 47: {
               // Type 47 is the pickup left by a body. Touching it within 24 px vertically removes
               // it and pays coins for the type recorded in spawnType: soldiers by their tier,
               // types 23 to 26 fixed amounts, and other types nothing.
               this.ignoresWalls = false;
               this.skipsCollision = false;
               switch (this.action) {
                  case 0:
                     if (this.touchesPlayer() && this.isYClose(6144)) {
                        this.flags[3] = false;
                        this.keepActive = 0;
                        // Soldiers pay by tier; type 26 pays less on level 105.
                        if (this.spawnType >= 30 && this.spawnType <= 35) {
                           ItemData.awardCoins(ItemData.getSoldierGold(this.param, false));
                        } else if (this.spawnType == 26) {
                           if (GameState.levelId == 105) {
                              ItemData.awardCoins(500);
                           } else {
                              ItemData.awardCoins(4000);
                           }
                        } else if (this.spawnType == 25) {
                           ItemData.awardCoins(1000);
                        } else if (this.spawnType == 24) {
                           ItemData.awardCoins(2000);
                        } else if (this.spawnType == 23) {
                           ItemData.awardCoins(3000);
                        }
                     }
                     break;
                  default:
                     break;
               }
               break;
            }
            case 111:
               // Type 111 runs its multi-stage sequence.
               this.updateCart();
               break;
            default:
               break;
         }
      }

      return true;
   }

   /**
    * Tests the body's side edge against solid tiles (value 3) and snaps the sprite flush with the
    * first one found. With probe set, the edge sits one pixel further out and the tile seen is
    * stored in wallLeft or wallRight. Returns true only for a solid tile; walls are ignored
    * entirely while ignoresWalls or skipsCollision is set.
    */
   public final boolean collideHorizontal(int direction, boolean probe) {
      if (!this.ignoresWalls && !this.skipsCollision) {
         int x = this.xPos >> 8;
         int edge;
         // Direction -1 tests the left edge (bounds[0]); any other value tests the right edge
         // (bounds[2]).
         if (direction == -1) {
            edge = x + this.bounds[0];
            if (probe) {
               --edge;
            }
         } else {
            edge = x + this.bounds[2];
            if (probe) {
               ++edge;
            }
         }

         int column;
         // Integer division truncates toward zero, so a negative edge would land in column 0;
         // mapping it to -1 keeps it off-map.
         if (edge < 0) {
            column = -1;
         } else {
            column = edge / TileMap.tileWidth;
         }

         int top;
         int bottom;
         // While airborne, rows are taken at the stop height, so walls are tested where the sprite
         // will land.
         if (this.airborne) {
            top = ((this.stopY >> 8) - 10 + 1) / TileMap.tileHeight;
            bottom = ((this.stopY >> 8) + this.bounds[3]) / TileMap.tileHeight;
         } else {
            top = ((this.yPos >> 8) - 10 + 1) / TileMap.tileHeight;
            bottom = ((this.yPos >> 8) + this.bounds[3]) / TileMap.tileHeight;
         }

         byte tile = 0;
         // Rows from the body bottom up to 9 px above y are scanned bottom first; tile keeps the
         // last value read, so without a wall it holds the topmost row's tile.
         for (int row = bottom; row >= top; --row) {
            if ((tile = TileMap.tileAt(column, row)) == 3) {
               // Direction 1, or 0 while facing toward smaller x, puts the right edge one pixel
               // left of the tile column; otherwise the left edge sits on the column's right
               // boundary. With tileWidth 16, column 5 and bounds[2] 8, x becomes 5 * 16 - 1 - 8 =
               // 71 px.
               if (direction != -1 && (direction != 0 || !this.flags[0])) {
                  this.xPos = column * TileMap.tileWidth - 1 - this.bounds[2] << 8;
               } else {
                  this.xPos = (column + 1) * TileMap.tileWidth - this.bounds[0] << 8;
               }

               // A wall hit is recorded even when the caller did not probe.
               probe = true;
               break;
            }
         }

         // Only direction -1 or 1 records a tile value.
         if (probe) {
            if (direction == -1) {
               this.wallLeft = tile;
            } else if (direction == 1) {
               this.wallRight = tile;
            }
         }

         if (tile == 3) {
            return true;
         }

         return false;
      }

      return false;
   }

   /**
    * Tests the body's top (y - 10) or bottom (y + bounds[3]) against the tiles under its width,
    * snapping to a solid tile (3). Upward, only tile 3 counts; downward, tiles 3 and 4 both count
    * as ground, but only 3 snaps the position.
    */
   public final boolean collideVertical(int direction, boolean probe) {
      if (!this.ignoresWalls && !this.skipsCollision) {
         int left = ((this.xPos >> 8) + this.bounds[0]) / TileMap.tileWidth;
         int right = ((this.xPos >> 8) + this.bounds[2]) / TileMap.tileWidth;
         int edge = this.yPos >> 8;
         // Negative directions test above, positive below, and 0 tests the row at y itself; probe
         // moves the edge one more pixel outward.
         if (direction < 0) {
            edge -= 10;
            if (probe) {
               --edge;
            }
         } else if (direction > 0) {
            edge += this.bounds[3];
            if (probe) {
               ++edge;
            }
         }

         int row = edge / TileMap.tileHeight;
         // Edges just above the map, between -16 and 0, would truncate to row 0; they are forced
         // to row -1.
         if (edge < 0 && edge > -16) {
            row = -1;
         }

         byte tile = 0;
         for (int column = left; column <= right; ++column) {
            if ((tile = TileMap.tileAt(column, row)) == 3) {
               // While airborne, a solid tile ends the test with false, without snapping or
               // recording anything, so knocked-up sprites pass over tiles until they land.
               if (this.airborne) {
                  return false;
               }

               // Upward contact puts the top just under the tile row; downward contact puts the
               // bottom one pixel above it.
               if (direction == -1) {
                  this.yPos = (row + 1) * TileMap.tileHeight + 10 << 8;
               } else if (direction == 1) {
                  this.yPos = row * TileMap.tileHeight - 1 - this.bounds[3] << 8;
               }

               probe = true;
               break;
            }
         }

         if (probe) {
            if (direction < 0) {
               this.wallUp = tile;
            } else if (direction > 0) {
               this.wallDown = tile;
            }
         }

         // Upward movement is blocked only by solid tile 3.
         if (direction == -1) {
            return tile == 3;
         }

         // Downward or level tests accept tile 4 as ground too; the position is not snapped for
         // tile 4.
         return tile >= 3 && tile <= 4;
      }

      return false;
   }

   /**
    * Moves the sprite by its velocity in steps no larger than a tile, stopping each axis at walls,
    * then probes all four sides to refresh the wall fields. Returns false without moving outside
    * game mode 7, while MenuScreen.isLoaded or battleActive is set, or when there is no velocity
    * and force is false.
    */
   public boolean moveAlongPath(boolean force) {
      if (GameState.gameMode != 7) {
         return false;
      }

      if (!MenuScreen.isLoaded && !MenuScreen.battleActive) {
         // force moves a sprite even with zero velocity, so the probes still refresh the wall
         // fields.
         if (!force && this.velX == 0 && this.velY == 0) {
            return false;
         }

         // split the movement into steps no larger than a tile
         int steps = Math.max(Math.abs(this.velX / TileMap.tileWidth) >> 8, Math.abs(this.velY / TileMap.tileHeight) >> 8) + 1;
         // With tileWidth 16 and velX 10240 (40 px), 10240 / 16 = 640 and 640 >> 8 = 2, so there
         // are 3 steps of about 13 px. Sprites that ignore walls use the whole velocity as the
         // step.
         int stepX = this.ignoresWalls ? this.velX : this.velX / steps;
         int stepY = this.ignoresWalls ? this.velY : this.velY / steps;
         // -1 means not yet seen this frame; the probes after the loop fill only sides still at
         // -1.
         this.wallLeft = -1;
         this.wallRight = -1;
         this.wallUp = -1;
         this.wallDown = -1;
         // With both leash ends set, the sprite cannot step further outward once past an end, but
         // may still move back.
         if (this.leftBound > 0 && this.rightBound > 0) {
            if (this.xPos < this.leftBound && stepX < 0) {
               stepX = 0;
            }

            if (this.xPos > this.rightBound && stepX > 0) {
               stepX = 0;
            }
         }

         // x and y move alternately each step; a wall halts only that axis for the remaining
         // steps.
         for (int i = 0; i < steps; ++i) {
            this.xPos += stepX;
            if (this.velX != 0) {
               boolean hit;
               if (this.velX > 0) {
                  hit = this.collideHorizontal(1, false);
               } else {
                  hit = this.collideHorizontal(-1, false);
               }

               if (hit) {
                  stepX = 0;
               }
            }

            this.yPos += stepY;
            if (this.velY != 0) {
               boolean hit;
               if (this.velY > 0) {
                  hit = this.collideVertical(1, false);
               } else {
                  hit = this.collideVertical(-1, false);
               }

               if (hit) {
                  stepY = 0;
               }
            }
         }

         // On levels 5xx, soldier types in actions up to 5 are clamped to y 298 px (76288) through
         // 415 px (106240).
         if (GameState.levelId / 100 == 5 && this.action <= 5
               && (this.type == 30 || this.type == 31 || this.type == 32 || this.type == 33 || this.type == 34 || this.type == 35)) {
            if (this.yPos <= 76288) {
               this.yPos = 76288;
            }

            if (this.yPos >= 106240) {
               this.yPos = 106240;
            }
         }

         // When vertical movement stopped, or the step truncated to zero, velY is cleared, and a
         // downward landing also clears accelY so the sprite rests.
         if (stepY == 0) {
            if (this.velY > 0) {
               this.accelY = 0;
            }

            this.velY = 0;
         }

         // Each side is probed unless the sprite moves away from it, keeping wall fields current
         // for isBlockedAhead and the state machines.
         if (this.wallLeft == -1 && this.velX <= 0) {
            this.collideHorizontal(-1, true);
         }

         if (this.wallRight == -1 && this.velX >= 0) {
            this.collideHorizontal(1, true);
         }

         if (this.wallUp == -1 && this.velY <= 0) {
            this.collideVertical(-1, true);
         }

         if (this.wallDown == -1 && this.velY >= 0) {
            this.collideVertical(1, true);
         }

         return true;
      }

      return false;
   }

   /**
    * Turns the sprite, negating velocity, acceleration and walk speed so motion follows the new
    * facing. computeBounds(false) returns the stored box unchanged, so the box keeps its old
    * mirroring until the next setAction.
    */
   public final void setFacing(boolean facingRight) {
      if (this.flags[0] == facingRight) {
         return;
      }

      this.flags[0] = facingRight;
      this.velX = -this.velX;
      this.accelX = -this.accelX;
      this.speedX = -this.speedX;
      this.computeBounds(false);
   }

   /**
    * Starts an action from its first frame and reloads the body box and motion. Action -1 hides
    * the sprite, with frame -1, which stops draw's clock and update.
    */
   final void setAction(int newAction, int mode) {
      this.finished = false;
      this.action = newAction;
      // The hidden case still clears the body box through computeBounds, since frame is -1.
      if (this.action == -1) {
         this.frame = -1;
         this.frameIndex = -1;
         this.computeBounds(true);
         return;
      }

      this.frameIndex = 0;
      this.frameTimer = 0;
      this.frame = this.animation.getFrame(this.action, this.frameIndex);
      this.holdLastFrame = false;
      this.computeBounds(true);
      // actionMotion holds four values per action, velX, velY, accelX and accelY; for action 3
      // these are entries 12 to 15. The x values flip with flags[0] and the y values with
      // flags[1].
      this.velX = this.animation.actionMotion[this.action << 2];
      if (this.flags[0]) {
         this.velX = -this.velX;
      }

      this.velY = this.animation.actionMotion[(this.action << 2) + 1];
      if (this.flags[1]) {
         this.velY = -this.velY;
      }

      this.accelX = this.animation.actionMotion[(this.action << 2) + 2];
      if (this.flags[0]) {
         this.accelX = -this.accelX;
      }

      this.accelY = this.animation.actionMotion[(this.action << 2) + 3];
      if (this.flags[1]) {
         this.accelY = -this.accelY;
      }
   }

   /**
    * Rebuilds the body box from collisionData only when recompute is true; otherwise returns the
    * stored array as is. Each frame has eight shorts: body left, top, right, bottom, then the
    * attack box.
    */
   private int[] computeBounds(boolean recompute) {
      if (!recompute) {
         return this.bounds;
      }

      for (int i = 0; i < 4; ++i) {
         this.bounds[i] = 0;
      }

      short[] data = this.animation.collisionData;
      if (this.frame != -1 && data != null) {
         this.bounds[1] = data[(this.frame << 3) + 1];
         this.bounds[3] = data[(this.frame << 3) + 3];
         if (this.flags[0]) {
            // Mirroring swaps and negates the sides: left -10 and right 14 become -14 and 10. The
            // mirrored values pass through a byte cast, which keeps them within -128 to 127.
            this.bounds[0] = (byte) (-data[(this.frame << 3) + 2]);
            this.bounds[2] = (byte) (-data[this.frame << 3]);
         } else {
            this.bounds[0] = data[this.frame << 3];
            this.bounds[2] = data[(this.frame << 3) + 2];
         }
      }

      return this.bounds;
   }

   /**
    * Builds the attack box from the second four shorts of the frame's collision data, mirrored
    * like the body box. With no frame or no data it stays all zero, and equal left and right mean
    * no attack, which overlaps treats as no hit.
    */
   final int[] getAttackBox() {
      short[] data = this.animation.collisionData;

      for (int i = 0; i < 4; ++i) {
         this.attackBox[i] = 0;
      }

      if (this.frame != -1 && data != null) {
         if (this.flags[0]) {
            this.attackBox[0] = -data[(this.frame << 3) + 4 + 2];
            this.attackBox[2] = -data[(this.frame << 3) + 4];
         } else {
            this.attackBox[0] = data[(this.frame << 3) + 4];
            this.attackBox[2] = data[(this.frame << 3) + 4 + 2];
         }

         this.attackBox[1] = data[(this.frame << 3) + 4 + 1];
         this.attackBox[3] = data[(this.frame << 3) + 4 + 3];
      }

      return this.attackBox;
   }

   /**
    * True within 360 px horizontally of slot 0; vertical distance is not tested.
    */
   private boolean isNearPlayer() {
      return Math.abs(this.xPos - GameState.objects[0].xPos) >> 8 < 360;
   }

   /**
    * Distances are fixed point, so callers pass pixels shifted by 8, for example 200 << 8.
    */
   private boolean isXClose(int distance) {
      return Math.abs(this.xPos - GameState.objects[0].xPos) <= distance;
   }

   private boolean isYClose(int distance) {
      return Math.abs(this.yPos - GameState.objects[0].yPos) <= distance;
   }

   /**
    * In reach when within reach px horizontally and 24 px (6144) vertically of slot 0, facing it,
    * and slot 0 can be hit right now.
    */
   private boolean inRange(int reach, int height) {
      Sprite player = GameState.objects[0];
      if (this.isXClose(reach << 8) && this.isYClose(6144) && this.isFacing(player) && isHittable(player)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * True when the other sprite lies on the facing side; at equal x it counts as lying toward
    * smaller x.
    */
   private boolean isFacing(Sprite other) {
      if (this.xPos - other.xPos < 0) {
         if (this.flags[0]) {
            return true;
         }
      } else if (!this.flags[0]) {
         return true;
      }

      return false;
   }

   /**
    * The player forms (types 0, 5, 11, 44, 48, 49 and 113) can be hit only in actions 0 to 3;
    * types 1 and 6 to 10 can always be hit; every other type can never be hit. GameState.muted
    * blocks all hits.
    */
   private static boolean isHittable(Sprite other) {
      if (GameState.muted) {
         return false;
      } else if (other.type != 0 && other.type != 5 && other.type != 11 && other.type != 44 && other.type != 48 && other.type != 49 && other.type != 113) {
         if (other.type == 1 || other.type == 6 || other.type == 7 || other.type == 8 || other.type == 9 || other.type == 10) {
            return true;
         }
      } else if (other.action <= 3) {
         return true;
      }

      return false;
   }

   /**
    * Records the current height as the landing height and marks the sprite airborne, unless a stop
    * point already exists or the sprite is already falling.
    */
   private void setStopPoint() {
      if (this.stopY != 0 || this.action == 13) {
         return;
      }

      this.stopY = this.yPos;
      this.airborne = true;
   }

   /**
    * Takes at most one hit per call from Battle.findAttacker: it applies damage, picks a reaction
    * from the attacker's type and action, shows a spark and starts the target's hit action.
    * Returns true when a hit landed, even with no reaction.
    */
   private boolean checkHit() {
      Sprite hitter;
      if ((hitter = Battle.findAttacker(this)) == null) {
         return false;
      }

      // Hits must come within 24 px vertically, measured from the stop height while airborne,
      // except on level 102 or from type 41.
      if (GameState.levelId != 102 && hitter.type != 41) {
         if (this.stopY == 0) {
            if (Math.abs(hitter.yPos - this.yPos >> 8) > 24) {
               return false;
            }
         } else if (Math.abs(hitter.yPos - this.stopY >> 8) > 24) {
            return false;
         }
      }

      // While slot 39 is live, no hit lands.
      if (GameState.objects[39].flags[3]) {
         return false;
      }

      // The countdown starts even when the cooldown below rejects the hit.
      MenuScreen.countdownActive = true;
      if (this.hitCooldown != 0) {
         return false;
      }

      // Attackers of type 11 or less add to the combo count.
      if (hitter.type <= 11) {
         MenuScreen.countComboHit(1);
      }

      // Three frames of immunity, counted down by update.
      this.hitCooldown = 3;
      int reaction = 0;
      // Reaction codes by attacker action: for types 1 and 6 to 10, actions 0 to 2 stagger (1), 3
      // gives 2, 4 gives 3, 5 to 7 give 4 and 9 gives 7; type 3 action 0 gives 6.
      switch (hitter.type) {
         case 1:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            this.applyDamage(hitter, this.type);
            switch (hitter.action) {
               case 0:
               case 1:
               case 2:
                  reaction = 1;
                  break;
               case 3:
                  reaction = 2;
                  break;
               case 4:
                  reaction = 3;
                  break;
               case 5:
                  reaction = 4;
                  break;
               case 6:
               case 7:
                  reaction = 4;
                  break;
               case 9:
                  reaction = 7;
                  break;
               default:
                  break;
            }

            // The spark chosen by spawnHitSpark follows the attacker's type and action.
            this.spawnHitSpark(hitter);
            break;
         case 2:
            this.applyDamage(hitter, this.type);
            switch (hitter.action) {
               case 0:
                  reaction = 1;
                  break;
               case 2:
                  reaction = 7;
                  break;
               default:
                  break;
            }

            this.spawnHitSpark(hitter);
            break;
         case 3:
            this.applyDamage(hitter, this.type);
            switch (hitter.action) {
               case 0:
                  reaction = 6;
                  break;
               case 1:
               case 2:
                  reaction = 7;
                  break;
               default:
                  reaction = 0;
                  break;
            }

            this.spawnHitSpark(hitter);
            break;
         case 5:
            // A type 5 attacker turns into type 27 before damage is applied; type 27 turns back
            // into type 5, inactive, once its action ends.
            hitter.setType(27, 0);
            this.applyDamage(hitter, this.type);
            reaction = 1;
            this.spawnHitSpark(hitter);
            break;
         // Type 41 hits cause damage and a stagger but no spark.
         case 41:
            this.applyDamage(hitter, this.type);
            reaction = 1;
            break;
         default:
            break;
      }

      // Only the enemy types react to hits here; other types just take the damage.
      switch (this.type) {
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
            this.reactToHit(reaction);
            break;
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
            this.reactToHit(reaction);
            break;
         default:
            break;
      }

      return true;
   }

   /**
    * Maps a reaction code to the hit action and sets a landing point for launching hits. Types 22
    * to 26 and 30, 31, 33, 34, 35 use the full table; type 32 always staggers (7).
    */
   private void reactToHit(int reaction) {
      switch (this.type) {
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 30:
         case 31:
         case 33:
         case 34:
         case 35:
            switch (reaction) {
               case 1:
                  this.setAction(7, 1);
                  Battle.shake(2, 2);
                  return;
               case 2:
                  Battle.shake(2, 2);
                  this.setAction(11, 1);
                  this.setStopPoint();
                  return;
               case 3:
                  this.setStopPoint();
                  this.setAction(10, 1);
                  return;
               case 4:
                  this.setAction(12, 1);
                  this.setStopPoint();
                  return;
               case 5:
                  this.setAction(8, 1);
                  return;
               case 6:
                  this.setAction(17, 1);
                  this.setStopPoint();
                  return;
               case 7:
                  this.setAction(18, 1);
                  this.setStopPoint();
                  return;
               default:
                  return;
            }
         // Type 32 uses the plain stagger for every reaction, including reaction 0.
         case 32:
            this.setAction(7, 1);
            break;
         default:
            break;
      }
   }

   /**
    * Applies one hit and shows the number. Player forms lose health through ItemData, with at
    * least 1 point; other targets lose the player's attack minus a per-type defense, also at least
    * 1.
    */
   private void applyDamage(Sprite attacker, int targetType) {
      int damage = 0;
      switch (targetType) {
         case 0:
         case 5:
         case 11:
         case 44:
         case 48:
         case 49:
         case 113: {
            // The player's health is read from ItemData before and after the hit, because ItemData
            // holds the real value.
            this.health = ItemData.getHp(0);
            int amount;
            switch (attacker.type) {
               // Type 36 gives a negative amount, so the minimum of 1 applies.
               case 36:
                  amount = -10;
                  break;
               case 37:
                  // Types 37 to 41 take 10% of the player's current health; 850 health loses 85.
                  amount = this.health * 10 / 100;
                  break;
               case 38:
                  amount = this.health * 10 / 100;
                  break;
               case 39:
                  amount = this.health * 10 / 100;
                  break;
               case 40:
                  amount = this.health * 10 / 100;
                  break;
               case 41:
                  amount = this.health * 10 / 100;
                  break;
               default: {
                  // Other attackers use their power minus the player's defense. Special actions
                  // use fixed values: type 22 actions 15 and 19 use 700, type 24 action 19 uses
                  // 350, type 25 action 15 uses 300, and type 26 action 19 uses 200 on 1xx levels
                  // and 450 elsewhere. Unlisted attackers have power 0.
                  int power = 0;
                  switch (attacker.type) {
                     case 22:
                        if (attacker.action != 15 && attacker.action != 19) {
                           power = attacker.attackPower;
                           break;
                        }

                        power = 700;
                        break;
                     case 23:
                     case 30:
                     case 31:
                     case 32:
                     case 33:
                     case 34:
                     case 35:
                        power = attacker.attackPower;
                        break;
                     case 24:
                        if (attacker.action == 19) {
                           power = 350;
                           break;
                        }

                        power = attacker.attackPower;
                        break;
                     case 25:
                        if (attacker.action == 15) {
                           power = 300;
                           break;
                        }

                        power = attacker.attackPower;
                        break;
                     case 26:
                        if (GameState.levelId / 100 == 1) {
                           if (attacker.action == 19) {
                              power = 200;
                              break;
                           }

                           power = attacker.attackPower;
                           break;
                        }

                        if (attacker.action == 19) {
                           power = 450;
                           break;
                        }

                        power = attacker.attackPower;
                        break;
                     default:
                        break;
                  }

                  amount = power - ItemData.getDefense(0);
                  break;
               }
            }

            // Zero or negative results still cost 1 health.
            damage = amount > 0 ? amount : 1;
            ItemData.takeDamage(0, damage);
            this.health = ItemData.getHp(0);
            break;
         }
         default: {
            // Damage against non-player targets starts from the player's attack value.
            int strength = ItemData.getAttack(0);
            switch (this.type) {
               case 38:
                  // With title 7 equipped, an obstacle of type 38 breaks in one hit, taking its
                  // health plus 1.
                  if (ItemData.equippedTitle == 7) {
                     damage = this.health + 1;
                     break;
                  }

                  // A type 2 attacker in action 4 or later leaves damage at 0, which becomes the
                  // minimum 1 below.
                  if (attacker.type == 2 && attacker.action < 4 || attacker.type != 2) {
                     damage = strength - ItemData.getObstacleDefense(this.param, false);
                  }
                  break;
               case 40:
                  // Hitting type 40 in action 5 switches it to action 6 and deals the minimum 1.
                  if (this.action == 5) {
                     this.setAction(6, 1);
                     break;
                  }

                  damage = strength - ItemData.getObstacleDefense(this.param, false);
                  break;
               default: {
                  // Fixed defenses: 50 for types 22 and 23, 20 for 24, 10 for 25, and 10 or 30 for
                  // 26 depending on the level; all other types have 0. For example, attack 120
                  // against type 24 deals 100.
                  int defense = 0;
                  switch (this.type) {
                     case 22:
                     case 23:
                        defense = 50;
                        break;
                     case 24:
                        defense = 20;
                        break;
                     case 25:
                        defense = 10;
                        break;
                     case 26:
                        defense = GameState.levelId / 100 == 1 ? 10 : 30;
                        break;
                     default:
                        break;
                  }

                  damage = strength - defense;
                  break;
               }
            }

            // Every landed hit costs at least 1 health.
            if (damage <= 0) {
               damage = 1;
            }

            this.health -= damage;
            // With title 4 equipped, the player heals 20% of the damage dealt; 100 damage heals
            // 20.
            if (ItemData.equippedTitle == 4) {
               ItemData.heal(0, damage * 20 / 100);
            }
            break;
         }
      }

      // The number appears at the top of the target's body box.
      MenuScreen.dialog.showDamage(this.xPos >> 8, (this.yPos >> 8) + this.bounds[1], damage);
   }

   /**
    * Pushes the live, flagged members of slots 0 to 6 out of this sprite's body horizontally, by 8
    * px plus each member's own velocity per frame or straight to the contact line when closer.
    * Returns true only on a frame that pushed.
    */
   private boolean pushBack() {
      Sprite player = GameState.objects[0];
      // No push when this sprite is more than 30 px (7680) below the player's feet, or its bottom
      // is more than 10 px (2560) above the player's y.
      if (this.yPos - 7680 > player.yPos + (player.bounds[3] << 8)) {
         return false;
      }

      if (this.yPos + (this.bounds[3] << 8) < player.yPos - 2560) {
         return false;
      }

      // When this sprite is toward larger x, the contact line is its left edge minus the player's
      // right edge. For x 100, bounds[0] -12 and player right 10, the line is 78 px; a player at
      // 85 px is pushed back.
      if (this.xPos > player.xPos) {
         // The line is computed from the player's box but applied to every flagged member.
         int limit = this.xPos + (this.bounds[0] - player.computeBounds(false)[2] << 8);
         if (player.xPos > limit) {
            for (int i = 0; i < 7; ++i) {
               Sprite member;
               if ((member = GameState.objects[i]) != null && member.flags[2] && member.flags[3]) {
                  if (member.xPos - limit > 2048) {
                     // Subtracting the member's own velocity as well cancels its movement toward
                     // this sprite in the same frame.
                     member.xPos -= 2048 + member.velX;
                  } else {
                     member.xPos = limit;
                  }

                  // Walls are rechecked after each push so a member is not pushed into a solid
                  // tile.
                  member.collideHorizontal(-1, false);
                  member.collideVertical(1, false);
               }
            }

            return true;
         }
      } else {
         int limit = this.xPos + (this.bounds[2] - player.computeBounds(false)[0] << 8);
         if (player.xPos < limit) {
            for (int i = 0; i < 7; ++i) {
               Sprite member;
               if ((member = GameState.objects[i]) != null && member.flags[2] && member.flags[3]) {
                  if (limit - member.xPos > 2048) {
                     member.xPos += 2048 - member.velX;
                  } else {
                     member.xPos = limit;
                  }

                  member.collideHorizontal(1, false);
                  member.collideVertical(1, false);
               }
            }

            return true;
         }
      }

      return false;
   }

   /**
    * True when the boxes of a live sprite and the player overlap vertically and meet horizontally,
    * with touching edges counting. Unlike pushBack it moves nothing.
    */
   private boolean touchesPlayer() {
      if (!this.flags[3]) {
         return false;
      }

      Sprite player = GameState.objects[0];
      if (this.yPos + (this.bounds[1] << 8) > player.yPos + (player.bounds[3] << 8)) {
         return false;
      }

      if (this.yPos + (this.bounds[3] << 8) < player.yPos + (player.bounds[1] << 8)) {
         return false;
      }

      if (this.xPos > player.xPos) {
         int limit = this.xPos + (this.bounds[0] - player.computeBounds(false)[2] << 8);
         if (player.xPos >= limit) {
            return true;
         }
      } else {
         int limit = this.xPos + (this.bounds[2] - player.computeBounds(false)[0] << 8);
         if (player.xPos <= limit) {
            return true;
         }
      }

      return false;
   }

   /**
    * Checks whether other's attack box, placed at its position, overlaps this sprite's body box.
    * Enemies call it as player.overlaps(this). With player x 90 and enemy x 100, dx is 10; an
    * attack box from -30 to -5 spans -20 to 5 around the player and meets a body from -8 to 8.
    */
   final boolean overlaps(Sprite other) {
      int[] hitBox = other.getAttackBox();
      if (hitBox[0] != hitBox[2]) {
         int[] box = this.computeBounds(false);
         int dx = other.xPos - this.xPos >> 8;
         int dy = other.yPos - this.yPos >> 8;
         if (dx + hitBox[0] > box[2] || dy + hitBox[1] > box[3]) {
            return false;
         }

         if (dx + hitBox[2] >= box[0] && dy + hitBox[3] >= box[1]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Puts the player in its hit action facing the attacker, shows a spark and grants 15 frames of
    * immunity. It also raises powerGauge by 5 while it is below 100. Damage is applied only on
    * levels above 1xx.
    */
   private void hurt(Sprite attacker, boolean facingRight) {
      if (this.hitCooldown > 0) {
         return;
      }

      if (GameState.objects[39].flags[3]) {
         return;
      }

      // Callers pass true when the attacker lies toward larger x, so the player turns toward it.
      this.setFacing(facingRight);
      // Type 5 stays type 5; other forms take action 4 in the weapon form chosen by
      // setAction(int).
      if (this.type == 5) {
         this.setType(5, 4);
      } else {
         this.setAction(4);
      }

      this.spawnHitSpark(attacker);
      this.hitCooldown = 15;
      if (ItemData.powerGauge < 100) {
         ItemData.powerGauge += 5;
      }

      // On 1xx levels contact knocks the player about without costing health.
      if (GameState.levelId / 100 > 1) {
         this.applyDamage(attacker, this.type);
      }
   }

   /**
    * Level exit: touching it while it is on screen leaves for the level in param and sets
    * nextLevel to -1. Action 1 also requires the player within 16 px (4096) vertically. Nothing
    * happens while the player is type 4.
    */
   private void updateExit() {
      Sprite player;
      if ((player = GameState.objects[0]).type == 4) {
         return;
      }

      this.ignoresWalls = true;
      switch (this.action) {
         case 0:
            if (Battle.isOnScreen(this) && this.touchesPlayer()) {
               EventManager.leaveLevel(this.param);
               GameState.nextLevel = -1;
               return;
            }
            break;
         case 1:
            if (Battle.isOnScreen(this) && this.touchesPlayer() && this.isYClose(4096)) {
               EventManager.leaveLevel(this.param);
               GameState.nextLevel = -1;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Places the player when a level starts and then removes itself; level 100 keeps the marker
    * idle.
    */
   private void updateStartMarker() {
      if (GameState.levelId == 100) {
         return;
      }

      Sprite player = GameState.objects[0];
      switch (this.action) {
         case 0:
            // nextLevel -1, as set by an exit, places the player at the marker or at a stored save
            // point, consuming the save point, and sets its level-specific start action.
            if (GameState.nextLevel == -1) {
               player.setFacing(this.flags[0]);
               if (GameState.levelId == 201) {
                  player.setAction(10, 1);
               } else if (GameState.levelId != 701) {
                  if (GameState.levelId == 202) {
                     player.flags[3] = false;
                     GameState.focusActor = EventManager.firstActor + 1;
                  } else if (GameState.levelId == 801 || GameState.levelId == 809) {
                     player.flags[3] = false;
                     GameState.focusActor = EventManager.firstActor + 2;
                  } else {
                     player.setAction(0);
                  }
               } else {
                  player.setAction(0);
               }

               player.flags[3] = true;
               player.flags[2] = true;
               this.flags[3] = false;
               // Save coordinates are pixels; -1 means none stored.
               if (MenuScreen.savePointX != -1) {
                  player.xPos = MenuScreen.savePointX << 8;
                  MenuScreen.savePointX = -1;
               } else {
                  player.xPos = this.xPos;
               }

               if (MenuScreen.savePointY != -1) {
                  player.yPos = MenuScreen.savePointY << 8;
                  MenuScreen.savePointY = -1;
               } else {
                  player.yPos = this.yPos;
               }

               Battle.focusOn(true, GameState.objects[GameState.focusActor]);
               return;
            }

            // Otherwise the player goes 20 px left of the last actor at y 368 px (94208), or to a
            // stored save point, which is not cleared here.
            this.flags[3] = false;
            player.xPos = GameState.objects[EventManager.firstActor + EventManager.count - 1].xPos - (20 << 8);
            player.yPos = 94208;
            if (MenuScreen.savePointX != -1) {
               player.xPos = MenuScreen.savePointX << 8;
            }

            if (MenuScreen.savePointY != -1) {
               player.yPos = MenuScreen.savePointY << 8;
            }

            player.setFacing(GameState.objects[EventManager.firstActor + EventManager.count - 1].flags[0]);
            player.setAction(0);
            Battle.focusOn(true, GameState.objects[GameState.focusActor]);
            break;
         default:
            break;
      }
   }

   /**
    * The body left by a defeated enemy. Most actions simply vanish when their animation ends;
    * action 14 pays out and turns into a type 47 coin pickup.
    */
   private void updateDeadBody() {
      switch (this.action) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 15:
         case 16:
            if (this.finished) {
               this.flags[3] = false;
               return;
            }
            break;
         case 14:
            if (this.finished) {
               // A body ending inside a tile of value 3 or more disappears without rewards.
               if (TileMap.tileAt((this.xPos >> 8) / TileMap.tileHeight, ((this.yPos >> 8) + this.bounds[1] / 2) / TileMap.tileHeight) >= 3) {
                  this.flags[3] = false;
                  return;
               }

               // Tiers 1, 3 and 5 may drop item 3, tiers 7, 9 and 11 item 4, and tier 13 item 5,
               // each on a random roll with a speech line.
               switch (this.param) {
                  case 1:
                  case 3:
                  case 5:
                     if (RandomHelper.randomIndex(10) <= 2) {
                        ItemData.grantItem(0, 3, 1);
                        MenuScreen.addSpeech(ItemData.rewardA);
                     }
                     break;
                  case 7:
                  case 9:
                  case 11:
                     if (RandomHelper.randomIndex(10) <= 1) {
                        ItemData.grantItem(0, 4, 1);
                        MenuScreen.addSpeech(ItemData.rewardB);
                     }
                     break;
                  case 13:
                     if (RandomHelper.randomIndex(10) <= 0) {
                        ItemData.grantItem(0, 5, 1);
                        MenuScreen.addSpeech(ItemData.rewardC);
                     }
                     break;
                  default:
                     break;
               }

               // spawnType still holds the killed type, so rewards and the following pickup's
               // coins match it.
               this.rewardKill(this.spawnType);
               this.setType(47, 0);
            }
            break;
         default:
            break;
      }
   }

   /**
    * Grants experience for the boss types 23 to 26 and sets game mode 23; soldier kills go to
    * ItemData by tier.
    */
   private void rewardKill(int kind) {
      switch (kind) {
         case 23:
            ItemData.addExp(15000);
            GameState.gameMode = 23;
            return;
         case 24:
            ItemData.addExp(3000);
            GameState.gameMode = 23;
            break;
         case 25:
            ItemData.addExp(2000);
            GameState.gameMode = 23;
            return;
         case 26:
            if (GameState.levelId == 105) {
               ItemData.addExp(500);
            } else {
               ItemData.addExp(4000);
            }

            GameState.gameMode = 23;
            return;
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
            ItemData.soldierKilled(this.param, false);
            return;
         default:
            break;
      }
   }

   /**
    * True when health is at or below zero, unless the game is locked. It records the type in
    * spawnType and runs the kill-title check each time it returns true.
    */
   private boolean isDepleted() {
      if (GameState.locked) {
         return false;
      }

      if (this.health <= 0) {
         this.spawnType = this.type;
         ItemData.checkKillTitles();
         return true;
      }

      return false;
   }

   /**
    * Type 2 finishing moves: action 10 flies until off camera, actions 11 to 13 fall to stopY and
    * then play 14 to 16 with a shake, and 14 to 16 remove the sprite when done. Any action from 10
    * up, except 17, locks the game.
    */
   private void updateFinisher() {
      this.ignoresWalls = true;
      switch (this.action) {
         case 10:
            if (!isOutsideCamera(this.xPos >> 8, this.yPos >> 8) && !isPastEdge(this.xPos >> 8, this.flags[0], this.yPos >> 8)) {
               break;
            }

            this.flags[3] = false;
            break;
         case 11:
         case 12:
         case 13:
            // Landing snaps to the stop height and moves to the matching action three higher.
            if (this.yPos >= this.stopY) {
               this.yPos = this.stopY;
               this.setAction(this.action + 3, 1);
               Battle.shake(4, 2);
            }
            break;
         case 14:
         case 15:
         case 16:
            if (this.finished) {
               this.flags[3] = false;
            }
            break;
         default:
            break;
      }

      // GameState.locked pauses several enemies and makes isDepleted return false; from action 11
      // on, pending hits are also cleared.
      if (this.action >= 10 && this.action != 17) {
         GameState.locked = true;
         if (this.action >= 11) {
            Battle.clearHits();
         }
      }
   }

   /**
    * Type 27 ends when its action finishes: it is removed and left set up as type 5 in action 10.
    */
   public final void dropItemsPublic() {
      switch (this.action) {
         case 0:
            if (this.finished) {
               this.flags[3] = false;
               this.setType(5, 10);
            }
            break;
         default:
            break;
      }
   }

   /**
    * Type 111 sequence: actions 0 to 4 play in turn, with action 2 held for 52 frames. When action
    * 4 ends, the stage is cleared, the neighbouring slots are tidied per level and rewards are
    * granted. Action 5 then pays coins when touched.
    */
   private void updateCart() {
      Sprite player = GameState.objects[0];
      switch (this.action) {
         case 0:
         case 1:
            if (this.finished) {
               this.setAction(this.action + 1, 1);
               return;
            }
            break;
         case 2:
            // spawnType++ > 50 compares the old value, so action 2 lasts 52 frames.
            if (this.spawnType++ > 50) {
               this.spawnType = 0;
               this.setAction(this.action + 1, 1);
               return;
            }
            break;
         case 3:
            if (this.finished) {
               this.setAction(this.action + 1, 1);
               return;
            }
            break;
         case 4:
            if (this.finished) {
               this.setAction(this.action + 1, 1);
               // The cart moves to the player's y, and the slot param steps below it plus the
               // player are set to y 368 px (94208).
               MenuScreen.bossCleared = true;
               this.yPos = player.yPos;
               switch (GameState.levelId) {
                  case 306:
                     // On these levels a stage flag at 1 runs the level's follow-up script and
                     // advances the flag; otherwise the boss slot is removed and game mode 23
                     // follows.
                     GameState.objects[this.objectIndex - this.param].yPos = 94208;
                     GameState.objects[0].yPos = 94208;
                     GameState.objects[this.objectIndex - 1].flags[3] = false;
                     MenuScreen.finisherState = -1;
                     if (GameState.levelId == 306 && MenuScreen.stageFlags[3] == 1) {
                        EventManager.runScript(3061);
                        MenuScreen.stageFlags[3] = 2;
                     } else {
                        GameState.objects[this.objectIndex - this.param].flags[3] = false;
                        Battle.focusOn(true, GameState.objects[GameState.focusActor]);
                        GameState.gameMode = 23;
                     }

                     this.rewardKill(25);
                     return;
                  case 408:
                     GameState.objects[this.objectIndex - 1].flags[3] = false;
                     MenuScreen.finisherState = -1;
                     GameState.objects[this.objectIndex - this.param].yPos = 94208;
                     GameState.objects[0].yPos = 94208;
                     Battle.focusOn(true, GameState.objects[GameState.focusActor]);
                     if (GameState.levelId == 408 && MenuScreen.stageFlags[4] == 1) {
                        EventManager.runScript(4081);
                        MenuScreen.stageFlags[4] = 2;
                     } else {
                        GameState.objects[this.objectIndex - this.param].flags[3] = false;
                        GameState.gameMode = 23;
                     }

                     this.rewardKill(24);
                     return;
                  case 609:
                     GameState.objects[this.objectIndex - this.param].yPos = 94208;
                     GameState.objects[0].yPos = 94208;
                     GameState.objects[this.objectIndex - 1].flags[3] = false;
                     MenuScreen.finisherState = -1;
                     Battle.focusOn(true, GameState.objects[GameState.focusActor]);
                     if (GameState.levelId == 609 && MenuScreen.stageFlags[6] == 1) {
                        EventManager.runScript(6091);
                        MenuScreen.stageFlags[6] = 2;
                     } else {
                        GameState.objects[this.objectIndex - this.param].flags[3] = false;
                        GameState.gameMode = 23;
                     }

                     this.rewardKill(26);
                     return;
                  case 707:
                     GameState.objects[0].yPos = 94208;
                     GameState.objects[EventManager.firstActor + 4].flags[3] = false;
                     MenuScreen.finisherState = -1;
                     Battle.focusOn(true, GameState.objects[GameState.focusActor]);
                     if (GameState.levelId == 707 && MenuScreen.stageFlags[7] == 1) {
                        EventManager.runScript(7071);
                        MenuScreen.stageFlags[7] = 2;
                     } else {
                        GameState.objects[this.objectIndex - 3].flags[3] = false;
                        GameState.objects[this.objectIndex - 4].flags[3] = false;
                        GameState.objects[this.objectIndex - 5].flags[3] = false;
                        GameState.gameMode = 23;
                     }

                     // Level 707 credits the three boss types at once.
                     this.rewardKill(25);
                     this.rewardKill(23);
                     this.rewardKill(24);
                     return;
                  case 809:
                     GameState.objects[this.objectIndex - this.param].yPos = 94208;
                     GameState.objects[0].yPos = 94208;
                     GameState.objects[this.objectIndex + 1].flags[3] = false;
                     MenuScreen.finisherState = -1;
                     Battle.focusOn(true, GameState.objects[GameState.focusActor]);
                     // On 809 the follow-up script runs only when stageFlags[8] is 2, and no
                     // experience is granted here.
                     if (GameState.levelId == 809 && MenuScreen.stageFlags[8] == 2) {
                        EventManager.runScript(8091);
                        GameState.objects[this.objectIndex - this.param].flags[3] = false;
                        MenuScreen.stageFlags[8] = 3;
                        return;
                     }

                     GameState.objects[this.objectIndex - this.param].flags[3] = false;
                     GameState.gameMode = 23;
                     return;
                  default:
                     // Other levels credit type 26.
                     this.rewardKill(26);
                     GameState.objects[this.objectIndex - this.param].yPos = 94208;
                     GameState.objects[0].yPos = 94208;
                     GameState.objects[this.objectIndex - this.param].flags[3] = false;
                     GameState.objects[this.objectIndex - 1].flags[3] = false;
                     MenuScreen.finisherState = -1;
                     Battle.focusOn(true, GameState.objects[GameState.focusActor]);
                     GameState.gameMode = 23;
                     return;
               }
            }
            break;
         case 5:
            // Touching the cart removes it and pays a level-specific sum; levels not listed pay
            // nothing.
            if (this.touchesPlayer()) {
               this.flags[3] = false;
               if (GameState.levelId == 105) {
                  ItemData.awardCoins(600);
                  return;
               }

               if (GameState.levelId == 609) {
                  ItemData.awardCoins(4500);
                  return;
               }

               if (GameState.levelId == 306) {
                  ItemData.awardCoins(1500);
                  return;
               }

               if (GameState.levelId == 408) {
                  ItemData.awardCoins(2500);
                  return;
               }

               if (GameState.levelId == 707) {
                  ItemData.awardCoins(3500);
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Random idle move: rolls 0 and 1 walk toward smaller or larger x, and 2 and 3 start the
    * vertical walks.
    */
   private void randomTurn() {
      switch (RandomHelper.randomIndex(4)) {
         case 0:
            this.setFacing(false);
            this.setAction(1, 1);
            break;
         case 1:
            this.setFacing(true);
            this.setAction(1, 1);
            break;
         case 2:
            this.setAction(2, 1);
            break;
         case 3:
            this.setAction(3, 1);
            break;
         default:
            break;
      }
   }

   /**
    * Picks a walk toward target, with horizontal first: if this body's right edge plus 10 px is at
    * or before target's left edge, walk toward larger x; if the left edge minus 10 px is past
    * target's right edge, walk the other way. Otherwise it moves vertically or stands when within
    * 20 px. For x 100 with right 12 and a target at 140 with left -10, 122 is at most 130, so it
    * walks right.
    */
   private void walkToward(Sprite target) {
      if (this.xPos + (this.bounds[2] + 10 << 8) <= target.xPos + (target.bounds[0] << 8)) {
         this.setFacing(true);
         this.setAction(1, 1);
      } else if (this.xPos + (this.bounds[0] - 10 << 8) > target.xPos + (target.bounds[2] << 8)) {
         this.setFacing(false);
         this.setAction(1, 1);
      } else if (this.yPos + (this.bounds[3] + 10 << 8) <= target.yPos) {
         this.setAction(3, 1);
      } else if (this.yPos - 5120 <= target.yPos) {
         this.setAction(0, 1);
      } else {
         this.setAction(2, 1);
      }
   }

   /**
    * Ends the current walk (action 0) once the gap along that axis has closed to the margins
    * walkToward uses.
    */
   private void approach(Sprite target) {
      switch (this.action) {
         case 1:
            if (!this.flags[0]) {
               if (this.xPos + (this.bounds[0] - 10 << 8) < target.xPos + (target.bounds[2] << 8)) {
                  this.setAction(0, 1);
               }
            } else if (this.xPos + (this.bounds[2] + 10 << 8) > target.xPos + (target.bounds[0] << 8)) {
               this.setAction(0, 1);
            }
            break;
         case 2:
            if (this.yPos - 5120 < target.yPos) {
               this.setAction(0, 1);
            }
            break;
         case 3:
            if (this.yPos + (this.bounds[3] + 10 << 8) > target.yPos) {
               this.setAction(0, 1);
            }
            break;
         default:
            break;
      }
   }

   /**
    * Level-wide talk progress plus contact prompts. Passing x 1100, 775 and 464 plays scenes 35 to
    * 37 in turn through stageFlags[2]. On level 706, touching the sprite and pressing the action
    * key plays a scene chosen by type and param. Returns true only while touching on level 706.
    */
   private boolean updateTalk() {
      Sprite player = GameState.objects[0];
      if (MenuScreen.stageFlags[2] == 0) {
         if (player.xPos >> 8 < 1100) {
            MenuScreen.setScene(35, 13);
            player.setAction(0);
            MenuScreen.stageFlags[2] = 1;
         }
      } else if (MenuScreen.stageFlags[2] == 1) {
         if (player.xPos >> 8 < 775) {
            MenuScreen.setScene(36, 13);
            player.setAction(0);
            MenuScreen.stageFlags[2] = 2;
            // One of the three actors from firstActor + 25 is marked with spawnType 100, which the
            // param 2 branches below check.
            int pick = RandomHelper.randomIndex(3);
            if (GameState.objects[EventManager.firstActor + 25 + pick] != null) {
               GameState.objects[EventManager.firstActor + 25 + pick].spawnType = 100;
            }
         }
      } else if (MenuScreen.stageFlags[2] == 2 && player.xPos >> 8 < 464) {
         MenuScreen.setScene(37, 13);
         player.setAction(0);
         MenuScreen.stageFlags[2] = 3;
         int pick = RandomHelper.randomIndex(3);
         if (GameState.objects[EventManager.firstActor + 25 + pick] != null) {
            GameState.objects[EventManager.firstActor + 25 + pick].spawnType = 100;
         }
      }

      // Leaving contact hides the key hint once.
      if (this.isNearPlayer() && !this.touchesPlayer() && this.idleCount == 1) {
         MenuScreen.setKeyHelp(-1, -1);
         this.idleCount = -1;
      }

      if (this.touchesPlayer()) {
         MenuScreen.setKeyHelp(5, -1);
         this.idleCount = 1;
         // Scene 33 dismisses the nine slots after the group and sets param 10 on the group, so
         // these prompts stop matching.
         if (GameState.levelId == 706) {
            switch (this.type) {
               case 14:
               case 15:
               case 21:
                  switch (this.param) {
                     case 3:
                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 20:
                  switch (this.param) {
                     case 1:
                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(33, 13);

                           for (int i = 0; i < 9; ++i) {
                              if (GameState.objects[this.objectIndex + (i + 3)] != null && GameState.objects[this.objectIndex + (i + 3)].flags[3]) {
                                 GameState.objects[this.objectIndex + (i + 3)].flags[3] = false;
                              }
                           }

                           this.param = 10;
                           GameState.objects[this.objectIndex + 1].param = 10;
                           GameState.objects[this.objectIndex + 2].param = 10;
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 24:
                  switch (this.param) {
                     case 1:
                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     case 2:
                        // Only the marked actor plays scene 33; the others play scene 32.
                        if (this.spawnType == 100) {
                           if (MenuScreen.isActionHeld(true)) {
                              MenuScreen.setScene(33, 13);

                              for (int i = 0; i < 9; ++i) {
                                 if (GameState.objects[this.objectIndex + (i + 3)] != null && GameState.objects[this.objectIndex + (i + 3)].flags[3]) {
                                    GameState.objects[this.objectIndex + (i + 3)].flags[3] = false;
                                 }
                              }

                              this.param = 10;
                              GameState.objects[this.objectIndex - 1].param = 10;
                              GameState.objects[this.objectIndex - 2].param = 10;
                           }
                           break;
                        }

                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 25:
                  switch (this.param) {
                     case 1:
                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     case 2:
                        if (this.spawnType == 100) {
                           if (MenuScreen.isActionHeld(true)) {
                              MenuScreen.setScene(33, 13);

                              for (int i = 0; i < 9; ++i) {
                                 if (GameState.objects[this.objectIndex + (i + 2)] != null && GameState.objects[this.objectIndex + (i + 2)].flags[3]) {
                                    GameState.objects[this.objectIndex + (i + 2)].flags[3] = false;
                                 }
                              }

                              this.param = 10;
                              GameState.objects[this.objectIndex + 1].param = 10;
                              GameState.objects[this.objectIndex - 1].param = 10;
                           }
                           break;
                        }

                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     case 3:
                        // Type 25 with param 3 and spawnType 1 plays scene 38 and sets param 10 on
                        // itself and all four neighbours.
                        if (this.spawnType == 1 && MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(38, 13);

                           for (int i = 0; i < 9; ++i) {
                              if (GameState.objects[this.objectIndex + (i + 3)] != null && GameState.objects[this.objectIndex + (i + 3)].flags[3]) {
                                 GameState.objects[this.objectIndex + (i + 3)].flags[3] = false;
                              }
                           }

                           this.param = 10;
                           GameState.objects[this.objectIndex + 1].param = 10;
                           GameState.objects[this.objectIndex + 2].param = 10;
                           GameState.objects[this.objectIndex - 1].param = 10;
                           GameState.objects[this.objectIndex - 2].param = 10;
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 26:
                  switch (this.param) {
                     case 2:
                        if (this.spawnType == 100) {
                           if (MenuScreen.isActionHeld(true)) {
                              MenuScreen.setScene(33, 13);

                              for (int i = 0; i < 9; ++i) {
                                 if (GameState.objects[this.objectIndex + (i + 3)] != null && GameState.objects[this.objectIndex + (i + 3)].flags[3]) {
                                    GameState.objects[this.objectIndex + (i + 3)].flags[3] = false;
                                 }
                              }

                              this.param = 10;
                              GameState.objects[this.objectIndex + 1].param = 10;
                              GameState.objects[this.objectIndex + 2].param = 10;
                           }
                           break;
                        }

                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     case 3:
                        if (MenuScreen.isActionHeld(true)) {
                           MenuScreen.setScene(32, 13);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }

            return true;
         }
      }

      return false;
   }

   /**
    * True when pixel x lies within 20 px of either camera edge or beyond, that is outside offsetX
    * + 20 to offsetX + 220.
    */
   private static boolean outsidePlayArea(int x) {
      if (x < GameState.offsetX + 240 - 20 && x > GameState.offsetX + 20) {
         return false;
      }

      return true;
   }

   /**
    * True once y reaches the stop height. With a stop point set, it snaps to that height and
    * clears the stop point and airborne; it shakes the view either way.
    */
   private boolean reachedStop() {
      if (this.yPos >= this.stopY) {
         if (this.stopY != 0) {
            this.yPos = this.stopY;
            this.airborne = false;
            this.stopY = 0;
         }

         Battle.shake(2, 4);
         return true;
      }

      return false;
   }

   private boolean hasStopPoint() {
      return this.stopY != 0;
   }

   /**
    * Type 26 AI: like the soldier AI, but with a chance to throw (15), a throw that leaves a type
    * 26 action 19 clone, and the finisher after defeat through handleBossPhase.
    */
   private void updateHunter() {
      Sprite player = GameState.objects[0];
      if (player.overlaps(this) && isHittable(player)) {
         player.hurt(this, player.xPos < this.xPos);
      }

      switch (this.action) {
         case 0:
            if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible) {
               if (this.finished) {
                  if (this.isXClose(240 << 8) && this.isYClose(240 << 8) && isHittable(player)) {
                     if (!this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                     }

                     this.walkToward(player);
                     return;
                  }

                  ++this.idleCount;
                  if (this.idleCount > 6) {
                     this.randomTurn();
                     this.idleCount = 0;
                     this.resetIdleTimer();
                     return;
                  }
                  return;
               }
            }
            return;
         case 1:
         case 2:
         case 3:
            if (MenuScreen.blocked) {
               this.setAction(0, 1);
               return;
            }

            if (this.isNearPlayer() && !this.checkHit()) {
               if (!GameState.visible) {
                  this.setAction(0, 1);
                  return;
               }

               // In 150 px reach, a roll of exactly 5 on randomIndex(10) throws.
               if (this.inRange(150, 24) && RandomHelper.randomIndex(10) == 5) {
                  this.setAction(15, 1);
                  return;
               }

               if (this.inRange(60, 24)) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.isXClose(240 << 8) && this.isYClose(240 << 8) && isHittable(player)) {
                  if (this.finished) {
                     this.approach(player);
                     return;
                  }
                  return;
               }

               if (!this.isBlockedAhead() && !this.tickIdleTimer() && !this.isOutOfRange()) {
                  return;
               }

               this.setAction(0, 1);
               return;
            }
            return;
         case 4:
            if (!this.checkHit() && this.finished) {
               this.setAction(0, 1);
               return;
            }
            return;
         case 5:
            // A recovered sprite with health left counters (6); a depleted one breaks out to
            // handleBossPhase.
            if (this.finished) {
               if (!this.isDepleted()) {
                  this.setAction(6, 1);
                  return;
               }
               break;
            }
            return;
         case 6:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            return;
         case 7:
            if (!this.checkHit() && this.finished) {
               this.pauseCount = 0;
               if (this.stopY != 0) {
                  this.setAction(13, 1);
                  return;
               }

               this.setAction(5, 1);
               return;
            }
            return;
         case 8:
            if (this.finished) {
               this.setAction(13, 1);
               return;
            }
            return;
         case 9:
            if (this.finished) {
               // On level 609 with stageFlags[6] at 1, dying runs the follow-up script instead of
               // becoming a body.
               if (GameState.levelId == 609 && MenuScreen.stageFlags[6] == 1) {
                  EventManager.runScript(6091);
                  MenuScreen.stageFlags[6] = 2;
                  GameState.gameMode = 23;
                  return;
               }

               this.setType(46, 14);
               Battle.unlockCamera();
               return;
            }
            return;
         case 10:
         case 11:
         case 12:
         case 17:
            if (!this.checkHit() && this.finished) {
               this.setAction(13, 1);
               return;
            }
            return;
         case 13:
            if (!this.checkHit()) {
               if (!this.hasStopPoint()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
               }

               if (this.reachedStop()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
                  return;
               }
            }
            return;
         case 14:
            // keep the knocked-back body inside the visible area
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 5 : this.bounds[0] + (this.xPos >> 8) - 5)) {
               // Tests the edge behind the facing side, 5 px beyond it; if that lies in the camera
               // margin, the sprite moves 5 px back so landing keeps it in view.
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 5 << 8 : (this.xPos >> 8) + 5 << 8;
            }

            if (this.finished) {
               this.setAction(5, 1);
               return;
            }
            return;
         case 15:
            if (this.finished) {
               // The throw spawns a type 26 action 19 clone in the next slot when it is free,
               // facing like this sprite.
               this.setAction(16, 1);
               if (!GameState.objects[this.objectIndex + 1].flags[3]) {
                  GameState.objects[this.objectIndex + 1].setFacing(this.flags[0]);
                  this.spawnClone(this.objectIndex + 1, 26, 19, this.xPos, this.yPos);
                  return;
               }
            }
            return;
         case 16:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            return;
         case 18:
            // Sliding into the 20 px margin moves the sprite 20 px back in and makes it fall.
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 20 : this.bounds[0] + (this.xPos >> 8) - 20)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 20 << 8 : (this.xPos >> 8) + 20 << 8;
               this.setAction(13, 1);
               Battle.shake(8, 4);
               return;
            }
            return;
         case 19:
            // The thrown clone passes through walls and ends once outside the camera or past the
            // edge.
            this.ignoresWalls = true;
            if (!isOutsideCamera(this.xPos >> 8, this.yPos >> 8) && !isPastEdge(this.xPos >> 8, this.flags[0], this.yPos >> 8)) {
               return;
            }

            this.flags[3] = false;
            return;
         case 20:
            this.updateTalk();
            return;
         case 21:
            break;
         default:
            return;
      }

      // Reached from action 5 with no health left, or from action 21.
      this.handleBossPhase(player);
   }

   /**
    * Finisher flow for types 22 to 26. Defeat in action 5 starts the finisher when none is
    * running, and in action 21 each hit during the finisher brings a helper object to the camera's
    * centre right.
    */
   private void handleBossPhase(Sprite player) {
      switch (this.type) {
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
            switch (this.action) {
               case 5:
                  // finisherState -1 means no finisher is running; starting one switches the
                  // player to type 2 action 17.
                  if (MenuScreen.finisherState == -1) {
                     MenuScreen.finisherState = 0;
                     MenuScreen.startKeySequence();
                     this.setAction(21, 1);
                     player.setType(2, 17);
                     return;
                  }
                  return;
               case 21:
                  // On 707 the helper is firstActor + 5; elsewhere it is three slots after this
                  // sprite. It appears at camera x + 170 px and y + 160 px with param 3.
                  if (GameState.levelId == 707) {
                     if (MenuScreen.finisherState >= 0 && this.checkHit()) {
                        GameState.objects[EventManager.firstActor + 5].flags[3] = true;
                        GameState.objects[EventManager.firstActor + 5].param = 3;
                        GameState.objects[EventManager.firstActor + 5].xPos = GameState.offsetX + 120 + 50 << 8;
                        GameState.objects[EventManager.firstActor + 5].yPos = GameState.offsetY + 160 << 8;
                        return;
                     }
                     return;
                  }

                  if (MenuScreen.finisherState >= 0 && this.checkHit()) {
                     GameState.objects[this.objectIndex + 3].flags[3] = true;
                     GameState.objects[this.objectIndex + 3].param = 3;
                     GameState.objects[this.objectIndex + 3].xPos = GameState.offsetX + 120 + 50 << 8;
                     GameState.objects[this.objectIndex + 3].yPos = GameState.offsetY + 160 << 8;
                  }
                  return;
               default:
                  return;
            }
         default:
            break;
      }
   }

   /**
    * Type 24 AI, like the boss AI, with a throw that leaves a type 24 action 19 clone. On level
    * 707, defeat waits in action 22 until both lower neighbours are also in action 22.
    */
   private void updateStalker() {
      Sprite player = GameState.objects[0];
      if (player.overlaps(this) && isHittable(player)) {
         player.hurt(this, player.xPos < this.xPos);
      }

      switch (this.action) {
         case 0:
            if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible) {
               if (this.finished) {
                  // In 200 px reach, rolls 0 to 3 of randomIndex(10) throw at once.
                  if (this.inRange(200, 24) && RandomHelper.randomIndex(10) <= 3) {
                     this.setAction(15, 1);
                     return;
                  }

                  if (this.inRange(60, 24)) {
                     ++this.attackTimer;
                     if (this.attackTimer > 6) {
                        int roll;
                        // In 60 px reach and after more than six decisions, rolls 0 to 3 throw and
                        // the rest use the near attack (6); the timer resets.
                        if ((roll = RandomHelper.randomIndex(10)) <= 3) {
                           this.setAction(15, 1);
                        } else if (roll <= 9) {
                           this.setAction(6, 1);
                        }

                        this.attackTimer = 0;
                        return;
                     }
                     break;
                  }

                  if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                     if (!this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                     }

                     this.walkToward(player);
                     return;
                  }

                  ++this.idleCount;
                  if (this.idleCount > 6) {
                     this.randomTurn();
                     this.idleCount = 0;
                     this.resetIdleTimer();
                     return;
                  }
               }
            }
            break;
         case 1:
         case 2:
         case 3:
            if (MenuScreen.blocked) {
               this.setAction(0, 1);
               return;
            }

            if (this.isNearPlayer() && !this.checkHit()) {
               if (!GameState.visible) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.inRange(60, 24)) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                  if (this.finished) {
                     this.approach(player);
                     return;
                  }
                  break;
               }

               if (!this.isBlockedAhead() && !this.tickIdleTimer() && !this.isOutOfRange()) {
                  break;
               }

               this.setAction(0, 1);
               return;
            }
            break;
         case 4:
            if (!this.checkHit() && this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 5:
            if (this.finished) {
               if (this.isDepleted()) {
                  // On 707, only the last of the three to fall starts the finisher and records its
                  // slot in lastBossIndex; the others wait in action 22.
                  if (GameState.levelId == 707) {
                     if (GameState.objects[this.objectIndex - 1].action == 22 && GameState.objects[this.objectIndex - 2].action == 22) {
                        this.handleBossPhase(player);
                        MenuScreen.lastBossIndex = (byte) this.objectIndex;
                        return;
                     }

                     this.setAction(22, 1);
                     return;
                  }

                  this.handleBossPhase(player);
                  return;
               }

               this.setAction(6, 1);
               return;
            }
            break;
         case 6:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 7:
            if (!this.checkHit() && this.finished) {
               this.pauseCount = 0;
               if (this.yPos < this.stopY && this.stopY != 0) {
                  this.setAction(13, 1);
                  return;
               }

               this.setAction(5, 1);
               return;
            }
            break;
         case 8:
            if (this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         case 9:
            if (this.finished) {
               // Level 408 and 707 stage flags at 1 run a follow-up script instead of leaving a
               // body.
               if (GameState.levelId == 408 && MenuScreen.stageFlags[4] == 1) {
                  EventManager.runScript(4081);
                  MenuScreen.stageFlags[4] = 2;
                  GameState.gameMode = 23;
                  return;
               }

               if (GameState.levelId == 707 && MenuScreen.stageFlags[7] == 1) {
                  EventManager.runScript(7071);
                  MenuScreen.stageFlags[7] = 2;
                  GameState.gameMode = 23;
                  return;
               }

               this.setType(46, 14);
               return;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 17:
            if (!this.checkHit() && this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         case 13:
            if (!this.checkHit()) {
               if (!this.hasStopPoint()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
               }

               if (this.reachedStop()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
                  return;
               }
            }
            break;
         case 14:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 5 : this.bounds[0] + (this.xPos >> 8) - 5)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 5 << 8 : (this.xPos >> 8) + 5 << 8;
            }

            if (this.finished) {
               this.setAction(5, 1);
               return;
            }
            break;
         case 15:
            if (this.finished) {
               this.setAction(16, 1);
               if (!GameState.objects[this.objectIndex + 1].flags[3]) {
                  GameState.objects[this.objectIndex + 1].setFacing(this.flags[0]);
                  // The thrown clone takes the next slot only when it is free.
                  this.spawnClone(this.objectIndex + 1, 24, 19, this.xPos, this.yPos);
                  return;
               }
            }
            break;
         case 16:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 18:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 20 : this.bounds[0] + (this.xPos >> 8) - 20)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 20 << 8 : (this.xPos >> 8) + 20 << 8;
               this.setAction(13, 1);
               Battle.shake(8, 4);
               return;
            }
            break;
         case 19:
            if (!isOutsideCamera(this.xPos >> 8, this.yPos >> 8) && !isPastEdge(this.xPos >> 8, this.flags[0], this.yPos >> 8)) {
               break;
            }

            this.flags[3] = false;
            return;
         case 20:
            this.updateTalk();
            return;
         case 21:
            this.handleBossPhase(player);
            break;
         default:
            break;
      }
   }

   /**
    * Type 22 AI: rolls in 200 px reach may start either special attack (15 or 19), near attacks
    * mix 15, 6 and 19, and after defeat handleBossPhase starts the finisher.
    */
   private void updateBoss() {
      Sprite player = GameState.objects[0];
      if (player.overlaps(this) && isHittable(player)) {
         player.hurt(this, player.xPos < this.xPos);
      }

      switch (this.action) {
         case 0:
            if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible) {
               if (this.finished) {
                  // Two independent rolls: 0 to 3 on the first starts 15; otherwise 0 to 6 on the
                  // second starts 19. If neither hits, the near-range checks follow.
                  if (this.inRange(200, 24)) {
                     if (RandomHelper.randomIndex(10) <= 3) {
                        this.setAction(15, 1);
                        return;
                     }

                     if (RandomHelper.randomIndex(10) <= 6) {
                        this.setAction(19, 1);
                        return;
                     }
                  }

                  if (this.inRange(60, 24)) {
                     ++this.attackTimer;
                     if (this.attackTimer > 6) {
                        int roll;
                        // Rolls 0 to 3 give 15, 4 to 6 give 6 and the rest give 19.
                        if ((roll = RandomHelper.randomIndex(10)) <= 3) {
                           this.setAction(15, 1);
                        } else if (roll <= 6) {
                           this.setAction(6, 1);
                        } else {
                           this.setAction(19, 1);
                        }

                        this.attackTimer = 0;
                        return;
                     }
                     return;
                  }

                  if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                     if (!this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                     }

                     this.walkToward(player);
                     return;
                  }

                  ++this.idleCount;
                  if (this.idleCount > 6) {
                     this.randomTurn();
                     this.idleCount = 0;
                     this.resetIdleTimer();
                     return;
                  }
                  return;
               }
            }
            return;
         case 1:
         case 2:
         case 3:
            if (MenuScreen.blocked) {
               this.setAction(0, 1);
               return;
            }

            if (this.isNearPlayer() && !this.checkHit()) {
               if (!GameState.visible) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.inRange(60, 24)) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                  if (this.finished) {
                     this.approach(player);
                     return;
                  }
                  return;
               }

               if (!this.isBlockedAhead() && !this.tickIdleTimer() && !this.isOutOfRange()) {
                  return;
               }

               this.setAction(0, 1);
               return;
            }
            return;
         case 4:
            if (!this.checkHit() && this.finished) {
               this.setAction(0, 1);
               return;
            }
            return;
         case 5:
            if (this.finished) {
               if (!this.isDepleted()) {
                  this.setAction(6, 1);
                  return;
               }
               break;
            }
            return;
         case 6:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            return;
         case 7:
            if (!this.checkHit() && this.finished) {
               this.pauseCount = 0;
               if (this.yPos < this.stopY && this.stopY != 0) {
                  this.setAction(13, 1);
                  return;
               }

               this.setAction(5, 1);
               return;
            }
            return;
         case 8:
            if (this.finished) {
               this.setAction(13, 1);
               return;
            }
            return;
         case 9:
            if (this.finished) {
               // On 809 with stageFlags[8] at 2, the follow-up script runs before the body
               // appears.
               if (GameState.levelId == 809 && MenuScreen.stageFlags[8] == 2) {
                  MenuScreen.stageFlags[8] = 3;
                  EventManager.runScript(8091);
                  this.setType(46, 14);
                  return;
               }

               this.setType(46, 14);
               return;
            }
            return;
         case 10:
         case 11:
         case 12:
         case 17:
            if (!this.checkHit() && this.finished) {
               this.setAction(13, 1);
               return;
            }
            return;
         case 13:
            if (!this.checkHit()) {
               if (!this.hasStopPoint()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
               }

               if (this.reachedStop()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
                  return;
               }
            }
            return;
         case 14:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 5 : this.bounds[0] + (this.xPos >> 8) - 5)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 5 << 8 : (this.xPos >> 8) + 5 << 8;
            }

            if (this.finished) {
               this.setAction(5, 1);
               return;
            }
            return;
         case 15:
         case 19:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            return;
         case 18:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 20 : this.bounds[0] + (this.xPos >> 8) - 20)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 20 << 8 : (this.xPos >> 8) + 20 << 8;
               this.setAction(13, 1);
               Battle.shake(8, 4);
               return;
            }
            return;
         case 21:
            break;
         default:
            return;
      }

      this.handleBossPhase(player);
   }

   /**
    * Type 25 AI, matching type 24 except that on level 707 it waits for the two higher neighbours
    * and has talk and stage-script branches of its own.
    */
   private void updateBrute() {
      Sprite player = GameState.objects[0];
      if (player.overlaps(this) && isHittable(player)) {
         player.hurt(this, player.xPos < this.xPos);
      }

      switch (this.action) {
         case 0:
            if (!MenuScreen.blocked && this.isNearPlayer() && !this.checkHit() && GameState.visible) {
               if (this.finished) {
                  if (this.inRange(200, 24) && RandomHelper.randomIndex(10) <= 3) {
                     this.setAction(15, 1);
                     return;
                  }

                  if (this.inRange(60, 24)) {
                     ++this.attackTimer;
                     if (this.attackTimer > 6) {
                        int roll;
                        if ((roll = RandomHelper.randomIndex(10)) <= 3) {
                           this.setAction(15, 1);
                        } else if (roll <= 9) {
                           this.setAction(6, 1);
                        }

                        this.attackTimer = 0;
                        return;
                     }
                     break;
                  }

                  if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                     if (!this.isFacing(player)) {
                        this.setFacing(!this.flags[0]);
                     }

                     this.walkToward(player);
                     return;
                  }

                  ++this.idleCount;
                  if (this.idleCount > 6) {
                     this.randomTurn();
                     this.idleCount = 0;
                     this.resetIdleTimer();
                     return;
                  }
               }
            }
            break;
         case 1:
         case 2:
         case 3:
            if (MenuScreen.blocked) {
               this.setAction(0, 1);
               return;
            }

            if (this.isNearPlayer() && !this.checkHit()) {
               if (!GameState.visible) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.inRange(60, 24)) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                  if (this.finished) {
                     this.approach(player);
                     return;
                  }
                  break;
               }

               if (!this.isBlockedAhead() && !this.tickIdleTimer() && !this.isOutOfRange()) {
                  break;
               }

               this.setAction(0, 1);
               return;
            }
            break;
         case 4:
            if (!this.checkHit() && this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 5:
            if (this.finished) {
               if (this.isDepleted()) {
                  if (GameState.levelId == 707) {
                     // On 707 this checks the two slots after it; type 24 checks the two before
                     // and type 23 one on each side.
                     if (GameState.objects[this.objectIndex + 1].action == 22 && GameState.objects[this.objectIndex + 2].action == 22) {
                        this.handleBossPhase(player);
                        MenuScreen.lastBossIndex = (byte) this.objectIndex;
                        return;
                     }

                     this.setAction(22, 1);
                     return;
                  }

                  this.handleBossPhase(player);
                  return;
               }

               this.setAction(6, 1);
               return;
            }
            break;
         case 6:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 7:
            if (!this.checkHit() && this.finished) {
               this.pauseCount = 0;
               if (this.yPos < this.stopY && this.stopY != 0) {
                  this.setAction(13, 1);
                  return;
               }

               this.setAction(5, 1);
               return;
            }
            break;
         case 8:
            if (this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         case 9:
            if (this.finished) {
               if (GameState.levelId == 306 && MenuScreen.stageFlags[3] == 1) {
                  EventManager.runScript(3061);
                  MenuScreen.stageFlags[3] = 2;
                  GameState.gameMode = 23;
                  return;
               }

               if (GameState.levelId == 707 && MenuScreen.stageFlags[7] == 1) {
                  EventManager.runScript(7071);
                  MenuScreen.stageFlags[7] = 2;
                  GameState.gameMode = 23;
                  return;
               }

               this.setType(46, 14);
               return;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 17:
            if (!this.checkHit() && this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         case 13:
            if (!this.checkHit()) {
               if (!this.hasStopPoint()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
               }

               if (this.reachedStop()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
                  return;
               }
            }
            break;
         case 14:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 5 : this.bounds[0] + (this.xPos >> 8) - 5)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 5 << 8 : (this.xPos >> 8) + 5 << 8;
            }

            if (this.finished) {
               this.setAction(5, 1);
               return;
            }
            break;
         case 15:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 18:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 20 : this.bounds[0] + (this.xPos >> 8) - 20)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 20 << 8 : (this.xPos >> 8) + 20 << 8;
               this.setAction(13, 1);
               Battle.shake(8, 4);
               return;
            }
            break;
         case 19:
            this.updateTalk();
            return;
         case 21:
            this.handleBossPhase(player);
            break;
         default:
            break;
      }
   }

   /**
    * Type 23 AI: soldier-like fighting plus a group heal. When either neighbouring slot drops
    * below 30% of its maximum, it starts action 15 and then heals itself and both neighbours in
    * action 16.
    */
   private void updateHealer() {
      Sprite player = GameState.objects[0];
      if (player.overlaps(this) && isHittable(player)) {
         player.hurt(this, player.xPos < this.xPos);
      }

      switch (this.action) {
         case 0:
            if (!MenuScreen.blocked && this.isNearPlayer()) {
               // a neighbouring boss below 30% health triggers the heal
               if (GameState.objects[this.objectIndex - 1].health < GameState.objects[this.objectIndex - 1].maxHealth * 30 / 100 && GameState.objects[this.objectIndex - 1].action != 22
                     || GameState.objects[this.objectIndex + 1].health < GameState.objects[this.objectIndex + 1].maxHealth * 30 / 100 && GameState.objects[this.objectIndex + 1].action != 22) {
                  // spawnType 0 heals at once; otherwise the heal waits until more than 100 checks
                  // have passed.
                  if (this.spawnType == 0) {
                     this.setAction(15, 1);
                     return;
                  }

                  // attackTimer++ > 100 compares the old value, so the 102nd check starts the
                  // heal.
                  if (this.attackTimer++ > 100) {
                     this.attackTimer = 0;
                     this.setAction(15, 1);
                     return;
                  }
               }

               if (!this.checkHit() && GameState.visible) {
                  if (this.finished) {
                     if (this.inRange(60, 24)) {
                        ++this.attackTimer;
                        if (this.attackTimer > 6) {
                           int roll;
                           if ((roll = RandomHelper.randomIndex(10)) <= 3) {
                              this.setAction(15, 1);
                           } else if (roll <= 9) {
                              this.setAction(6, 1);
                           }

                           this.attackTimer = 0;
                           return;
                        }
                        break;
                     }

                     if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                        if (!this.isFacing(player)) {
                           this.setFacing(!this.flags[0]);
                        }

                        this.walkToward(player);
                        return;
                     }

                     ++this.idleCount;
                     if (this.idleCount > 6) {
                        this.randomTurn();
                        this.idleCount = 0;
                        this.resetIdleTimer();
                        return;
                     }
                  }
               }
            }
            break;
         case 1:
         case 2:
         case 3:
            if (MenuScreen.blocked) {
               this.setAction(0, 1);
               return;
            }

            // While walking, the same low-health test can start a heal.
            if (GameState.objects[this.objectIndex - 1].health < GameState.objects[this.objectIndex - 1].maxHealth * 30 / 100 && GameState.objects[this.objectIndex - 1].action != 22
                  || GameState.objects[this.objectIndex + 1].health < GameState.objects[this.objectIndex + 1].maxHealth * 30 / 100 && GameState.objects[this.objectIndex + 1].action != 22) {
               if (this.spawnType == 0) {
                  this.setAction(15, 1);
                  return;
               }

               if (this.attackTimer++ > 100) {
                  this.attackTimer = 0;
                  this.setAction(15, 1);
                  return;
               }
            }

            if (this.isNearPlayer() && !this.checkHit()) {
               if (!GameState.visible) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.inRange(60, 24)) {
                  this.setAction(0, 1);
                  return;
               }

               if (this.isXClose(200 << 8) && this.isYClose(200 << 8) && isHittable(player)) {
                  if (this.finished) {
                     this.approach(player);
                     return;
                  }
                  break;
               }

               if (!this.isBlockedAhead() && !this.tickIdleTimer() && !this.isOutOfRange()) {
                  break;
               }

               this.setAction(0, 1);
               return;
            }
            break;
         case 4:
            if (!this.checkHit() && this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 5:
            if (this.finished) {
               if (this.isDepleted()) {
                  if (GameState.levelId == 707) {
                     // On 707 both neighbours must already be in action 22 before the finisher
                     // starts.
                     if (GameState.objects[this.objectIndex - 1].action == 22 && GameState.objects[this.objectIndex + 1].action == 22) {
                        this.handleBossPhase(player);
                        MenuScreen.lastBossIndex = (byte) this.objectIndex;
                        return;
                     }

                     this.setAction(22, 1);
                     return;
                  }

                  this.handleBossPhase(player);
                  return;
               }

               this.setAction(6, 1);
               return;
            }
            break;
         case 6:
            if (this.finished) {
               this.setAction(0, 1);
               return;
            }
            break;
         case 7:
            if (!this.checkHit() && this.finished) {
               this.pauseCount = 0;
               if (this.yPos < this.stopY && this.stopY != 0) {
                  this.setAction(13, 1);
                  return;
               }

               this.setAction(5, 1);
               return;
            }
            break;
         case 8:
            if (this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         case 9:
            if (this.finished) {
               if (GameState.levelId == 707 && MenuScreen.stageFlags[7] == 1) {
                  EventManager.runScript(7071);
                  MenuScreen.stageFlags[7] = 2;
                  GameState.gameMode = 23;
                  return;
               }

               this.setType(46, 14);
               return;
            }
            break;
         case 10:
         case 11:
         case 12:
         case 17:
            if (!this.checkHit() && this.finished) {
               this.setAction(13, 1);
               return;
            }
            break;
         case 13:
            if (!this.checkHit()) {
               if (!this.hasStopPoint()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
               }

               if (this.reachedStop()) {
                  this.setAction(14, 1);
                  Battle.shake(8, 4);
                  return;
               }
            }
            break;
         case 14:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 5 : this.bounds[0] + (this.xPos >> 8) - 5)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 5 << 8 : (this.xPos >> 8) + 5 << 8;
            }

            if (this.finished) {
               this.setAction(5, 1);
               return;
            }
            break;
         case 15:
            // The heal windup (15) is interrupted by a hit; otherwise it leads into the heal (16).
            if (!this.checkHit() && this.finished) {
               this.setAction(16, 1);
               return;
            }
            break;
         case 16:
            // A hit ends the heal at once and clears the heal records on all three.
            if (!this.checkHit()) {
               // After more than 100 frames the heal ends and the records are cleared.
               if (this.attackTimer++ > 100) {
                  if (this.yPos < this.stopY && this.stopY != 0) {
                     this.setAction(13, 1);
                  } else {
                     this.setAction(0, 1);
                  }

                  this.attackTimer = 0;
                  GameState.objects[this.objectIndex - 1].healRecord = 0;
                  GameState.objects[this.objectIndex + 1].healRecord = 0;
                  this.healRecord = 0;
                  return;
               }

               // heal each group member by up to 30% of its maximum
               if (GameState.objects[this.objectIndex - 1].action != 22 && GameState.objects[this.objectIndex - 1].healRecord <= GameState.objects[this.objectIndex - 1].maxHealth * 30 / 100) {
                  // Each frame adds 500 health to each of the three that has not been defeated,
                  // until its record passes 30% of its maximum. With maxHealth 100000 the record
                  // stops after 61 additions, 30500 health. Health is capped at maxHealth.
                  GameState.objects[this.objectIndex - 1].healRecord += 500;
                  GameState.objects[this.objectIndex - 1].health += 500;
                  if (GameState.objects[this.objectIndex - 1].health >= GameState.objects[this.objectIndex - 1].maxHealth) {
                     GameState.objects[this.objectIndex - 1].health = GameState.objects[this.objectIndex - 1].maxHealth;
                  }
               }

               if (GameState.objects[this.objectIndex + 1].action != 22 && GameState.objects[this.objectIndex + 1].healRecord <= GameState.objects[this.objectIndex + 1].maxHealth * 30 / 100) {
                  GameState.objects[this.objectIndex + 1].healRecord += 500;
                  GameState.objects[this.objectIndex + 1].health += 500;
                  if (GameState.objects[this.objectIndex + 1].health >= GameState.objects[this.objectIndex + 1].maxHealth) {
                     GameState.objects[this.objectIndex + 1].health = GameState.objects[this.objectIndex + 1].maxHealth;
                  }
               }

               // Reaching full health returns at once; the outcome is the same as the break below.
               if (this.healRecord <= this.maxHealth * 30 / 100) {
                  this.healRecord += 500;
                  this.health += 500;
                  if (this.health >= this.maxHealth) {
                     this.health = this.maxHealth;
                     return;
                  }
               }
               break;
            }

            // Reached only after a hit during the heal.
            this.attackTimer = 0;
            GameState.objects[this.objectIndex - 1].healRecord = 0;
            GameState.objects[this.objectIndex + 1].healRecord = 0;
            this.healRecord = 0;
            return;
         case 18:
            if (outsidePlayArea(!this.flags[0] ? this.bounds[2] + (this.xPos >> 8) + 20 : this.bounds[0] + (this.xPos >> 8) - 20)) {
               this.xPos = !this.flags[0] ? (this.xPos >> 8) - 20 << 8 : (this.xPos >> 8) + 20 << 8;
               this.setAction(13, 1);
               Battle.shake(8, 4);
               return;
            }
            break;
         case 21:
            this.handleBossPhase(player);
            break;
         default:
            break;
      }
   }

   /**
    * Type 12 seal points, actions 0 to 4: touching one within 24 px vertically shows key hint 1,
    * and key 1 stores the action in sealIndex and plays that seal's scene. Nothing happens while
    * the game is locked.
    */
   private void updateLoot() {
      if (GameState.locked) {
         return;
      }

      Sprite player = GameState.objects[0];
      // The hint hides once the player stops touching and is more than 24 px away vertically or 30
      // px horizontally.
      if (this.isNearPlayer() && !this.touchesPlayer() && this.idleCount == 1 && (!this.isYClose(6144) || !this.isXClose(7680))) {
         MenuScreen.setKeyHelp(-1, -1);
         this.idleCount = -1;
      }

      switch (this.action) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
            if (!MenuScreen.blocked && this.isNearPlayer() && this.touchesPlayer() && this.isYClose(6144)) {
               MenuScreen.setKeyHelp(1, -1);
               this.idleCount = 1;
               // Key 1 stops the player and opens the seal scene.
               if (MenuScreen.isKey1(true)) {
                  MenuScreen.sealIndex = (byte) this.action;
                  player.setAction(0);
                  switch (this.action) {
                     case 0:
                        // The first visit to seal 0 plays scene 40 once; later visits play 41.
                        if (MenuScreen.stageFlags[9] == -1) {
                           MenuScreen.stageFlags[9] = 0;
                           MenuScreen.setScene(40, 13);
                           return;
                        }

                        MenuScreen.setScene(41, 13);
                        return;
                     case 1:
                        MenuScreen.setScene(42, 13);
                        return;
                     case 2:
                        MenuScreen.setScene(43, 13);
                        return;
                     case 3:
                        MenuScreen.setScene(44, 13);
                        return;
                     case 4:
                        MenuScreen.setScene(45, 13);
                        break;
                     default:
                        break;
                  }
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Type 15 points: action 0 is a talk point handled by updateTalk, and action 1 is a save point,
    * the same type and action draw labels with savePointLabel. Nothing happens while the game is
    * locked or a finisher runs.
    */
   private void updateSpring() {
      if (GameState.locked) {
         return;
      }

      Sprite player = GameState.objects[0];
      if (this.isNearPlayer() && !this.touchesPlayer() && this.idleCount == 1 && (!this.isYClose(3072) || !this.isXClose(6144))) {
         MenuScreen.setKeyHelp(-1, -1);
         this.idleCount = -1;
      }

      // The hint may still hide during a finisher, but no interaction starts.
      if (MenuScreen.finisherState >= 0) {
         return;
      }

      switch (this.action) {
         case 0:
            if (this.isNearPlayer() && this.touchesPlayer() && this.isYClose(6144)) {
               MenuScreen.setKeyHelp(5, -1);
               this.idleCount = 1;
               // Shows key hint 5 and lets updateTalk play any level 706 scene.
               this.updateTalk();
            }
            break;
         case 1:
            if (!MenuScreen.blocked && this.isNearPlayer() && this.touchesPlayer() && this.isYClose(6144)) {
               MenuScreen.setKeyHelp(1, -1);
               this.idleCount = 1;
               // Key 1 requests a save at this point, storing pixel x and y + 10 for the next
               // start marker.
               if (this.type == 15 && MenuScreen.isKey1(true)) {
                  player.setAction(0);
                  MenuScreen.saveRequested = true;
                  MenuScreen.savePointY = (this.yPos >> 8) + 10;
                  MenuScreen.savePointX = this.xPos >> 8;
                  return;
               }
            }
            break;
         default:
            break;
      }
   }

   /**
    * Switches to the player form for MenuScreen.unsealedWeapon, one of types 0, 11, 44, 48, 49 and
    * 113, the forms isHittable and applyDamage treat as the player, and starts the given action.
    * Values outside 0 to 5 leave the sprite unchanged.
    */
   public final void setAction(int mode) {
      switch (MenuScreen.unsealedWeapon) {
         case 0:
            this.setType(0, mode);
            return;
         case 1:
            this.setType(11, mode);
            return;
         case 2:
            this.setType(44, mode);
            return;
         case 3:
            this.setType(48, mode);
            return;
         case 4:
            this.setType(49, mode);
            return;
         case 5:
            this.setType(113, mode);
            break;
         default:
            break;
      }
   }
}
