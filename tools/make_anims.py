#!/usr/bin/env python3
"""Writes the placeholder animation data /anim/0.anim .. 113.anim (read by main.Backdrop.load)
and one flat-colour sheet /m_s_image/N.png per type (ImageLoader, MenuScreen.loadCommonImages).

Usage: make_anims.py RESOURCES_DIR      (e.g. src/main/resources); needs ImageMagick `convert`.

Art is authored facing left, anchored at the feet (Sprite.draw). Velocities are 8.8 fixed point
per frame, negative x = forward. Every type has the same 30 actions (0..29), so any action the
code sets exists for every type; see HANDOFF.md for what each action means per type.
"""
import os
import struct
import subprocess
import sys

ACTIONS = 30
NO_BOX = (0, 0, 0, 0)

HERO = {0, 5, 11, 44, 48, 49, 113}
HERO_ATTACK = {1, 6, 7, 8, 9, 10}
SOLDIERS = set(range(30, 36))
BOSSES = set(range(22, 27))


def sheet_of(t):  # the folding of MenuScreen.loadCommonImages
    if 36 <= t <= 41: return 36
    if 31 <= t <= 33: return 31
    if t in HERO: return 0
    if t in (1, 6): return 1
    if t in (7, 8): return 7
    if t in (9, 10): return 9
    if t in (20, 22): return 22
    return t


COLOURS = {0: '#2060ff', 1: '#40c0ff', 7: '#40e0e0', 9: '#80a0ff', 2: '#8040ff', 3: '#1030a0', 4: '#3050d0',
           27: '#6080ff', 30: '#e02020', 31: '#a01010', 34: '#ff5000', 35: '#c00040',
           22: '#a000a0', 23: '#e040e0', 24: '#7000c0', 25: '#c00080', 26: '#600060',
           12: '#c08000', 14: '#40b040', 15: '#00c0a0', 18: '#60c060', 21: '#80d080', 43: '#30a060',
           29: '#ffffff', 36: '#8b5a2b', 42: '#ffffa0', 45: '#b0b000', 46: '#909090', 47: '#ffd700',
           110: '#a0a0ff', 111: '#c0c000', 112: '#ffa0a0', 19: '#000000', 28: '#000000'}
GREY = '#606060'


class Anim:
    def __init__(self, sheet):
        self.sheet, self.rects, self.frames, self.actions = sheet, [], [], [None] * ACTIONS

    def rect(self, w, h):
        self.rects.append((0, 0, w, h))  # flat colour: every region starts at the sheet origin
        return len(self.rects) - 1

    def frame(self, parts, body, attack=NO_BOX):
        self.frames.append((parts, body + attack))
        return len(self.frames) - 1

    def action(self, a, frames, vel=(0, 0, 0, 0)):
        self.actions[a] = (vel, frames)

    def pair(self, ticks):  # standing, bobbing by a pixel
        return [(self.up, ticks), (self.bob, ticks)]

    def strike(self, ticks=(3, 3, 5)):  # wind-up, hit frame (attack box), recover
        return [(self.bob, ticks[0]), (self.hit, ticks[1]), (self.up, ticks[2])]

    def data(self):
        out = [self.sheet, len(self.rects)] + [v for r in self.rects for v in r] + [len(self.frames)]
        for parts, _ in self.frames:
            out += [len(parts)] + [v for p in parts for v in p]
        for _, boxes in self.frames:
            out += list(boxes)
        out.append(ACTIONS)
        for vel, frames in self.actions:
            out += list(vel) + [len(frames)] + [v for f in frames for v in f]
        return struct.pack('>%dh' % len(out), *out)


def humanoid(t, w, h, walk, step, attacks=(), reach=44, hero=False, swing=(3, 3, 5)):
    """Standing, lying and weapon frames for a walking actor; `attacks` = actions with a hit frame."""
    an = Anim(sheet_of(t))
    stand, lie, weapon = an.rect(w, h), an.rect(h, w // 2 + 4), an.rect(reach - w // 2 + 4, 6)
    half = w // 2 - 2
    body = (-half, -(h - 4), half, 0)  # symmetric: Sprite.setFacing keeps the old bounds
    hit = (-reach, -(h * 3 // 4), -4, -8)
    up = [(stand, 0, -w // 2, -h)]
    an.up = an.frame(up, body)
    an.bob = an.frame([(stand, 0, -w // 2, -h + 1)], body)
    an.down = an.frame([(lie, 0, -h // 2, -(w // 2 + 4))], body)
    an.hit = an.frame(up + [(weapon, 0, -reach, -(h * 3 // 5))], body, hit)
    for a in range(ACTIONS):
        an.action(a, an.pair(8))
    an.action(1, an.pair(4), (-walk, 0, 0, 0))
    an.action(2, an.pair(4), (0, -step, 0, 0))
    an.action(3, an.pair(4), (0, step, 0, 0))
    an.action(5, an.pair(5))
    an.action(7, an.pair(4), (128, 0, 0, 0))                    # hurt
    an.action(8, an.pair(4), (128, -256, 0, 64))                # hurt in the air
    an.action(9, [(an.up, 6), (an.bob, 6), (an.down, 8)])       # dying
    an.action(10, [(an.bob, 4), (an.down, 4)], (768, -512, 0, 64))
    an.action(11, an.pair(5), (128, -1024, 0, 96))              # launched
    an.action(12, [(an.bob, 4), (an.down, 4)], (1024, -768, 0, 96))
    an.action(13, [(an.down, 4), (an.down, 4)], (256, 768, 0, 64))  # falling to stopY
    an.action(14, [(an.down, 8), (an.down, 8)])                 # lying
    an.action(16, an.pair(5))
    an.action(17, an.pair(5), (128, -1024, 0, 96))
    an.action(18, [(an.bob, 4), (an.down, 4)], (1536, 0, 0, 0))  # flies back to the screen edge
    an.action(22, [(an.down, 8), (an.down, 8)])                 # 707: beaten, waits for the others
    an.action(27, an.pair(4), (-512, 0, 0, 0))                   # scripted walks (opcode 7/8) ...
    an.action(28, an.pair(4), (0, -384, 0, 0))
    an.action(29, an.pair(4), (0, 384, 0, 0))                    # ... end in 23/24/25 (rest)
    for a in attacks:
        an.action(a, an.strike(swing))
    if hero:
        an.action(4, an.pair(5), (192, 0, 0, 0))                 # hurt (Sprite.hurt)
        an.action(10, [(an.down, 8), (an.down, 8)])             # lying (level 201 start)
    return an


def projectile(an, w, h, dy, speed):
    r = an.rect(w, h)
    f = an.frame([(r, 0, -w // 2, dy)], (-w // 2, dy, w // 2, 0), (-w // 2, dy - 4, w // 2, dy + h + 4))
    return [(f, 4), (f, 4)], (-speed, 0, 0, 0)


def prop(t, w, h, moves=None, hits=(), body=None, attack=None):
    """A still object; `hits` = actions whose frames carry the attack box."""
    an = Anim(sheet_of(t))
    r = an.rect(w, h)
    body = body or (-w // 2, -h, w // 2, 0)
    attack = attack or (-w // 2 - 4, -h, w // 2 + 4, 0)
    plain = an.frame([(r, 0, -w // 2, -h)], body)
    armed = an.frame([(r, 0, -w // 2, -h)], body, attack)
    gone = an.frame([], body)
    for a in range(ACTIONS):
        f = armed if a in hits else plain
        an.action(a, [(f, 6), (f, 6)], (moves or {}).get(a, (0, 0, 0, 0)))
    an.gone, an.plain, an.armed = gone, plain, armed
    return an


def invisible(t):
    an = Anim(sheet_of(t))
    f = an.frame([], NO_BOX)
    for a in range(ACTIONS):
        an.action(a, [(f, 8)])
    return an


def build(t):
    if t in HERO:
        return humanoid(t, 28, 52, 768, 512, hero=True)
    if t in HERO_ATTACK or t == 2:  # attack forms: actions 0-9 strike
        an = humanoid(t, 28, 52, 768, 512, attacks=range(10), reach=56, swing=(2, 3, 3))
        if t == 2:  # finisher / siege form: dash off (10), fall (11-13), land with impact (14-16), pose (17)
            slam = an.frame([(0, 0, -14, -52)], (-12, -48, 12, 0), (-60, -60, 60, 0))
            an.action(10, an.pair(4), (-1536, 0, 0, 0))
            for a in (11, 12, 13):
                an.action(a, an.pair(4), (0, 1024, 0, 0))
            for a in (14, 15, 16):
                an.action(a, [(an.bob, 3), (slam, 3), (an.up, 6)])
            an.action(17, an.pair(8))
        return an
    if t == 3:  # strikes 0-2; 5 = the boss finisher's last blow (MenuScreen), then inactive
        an = humanoid(t, 28, 52, 768, 512, attacks=(0, 1, 2), reach=56, swing=(2, 3, 3))
        # the hero stands at the left of the screen, the staggering boss 170 px away at the right
        slash = an.frame([(0, 0, -14, -52)], (-12, -48, 12, 0), (-220, -40, -4, -8))
        an.action(5, [(an.up, 8), (slash, 8), (an.down, 16)])
        return an
    if t in (4, 27, 14, 18, 21, 43, 110, 112, 13, 16, 17):
        return humanoid(t, 28, 52, 512, 384)
    if t == 15:
        return humanoid(t, 24, 48, 512, 384)
    if t == 20:
        return humanoid(t, 36, 60, 640, 448)
    if t in SOLDIERS:
        an = humanoid(t, 28, 50, 512, 384, attacks=(4, 6), reach=60)
        if t == 33:  # 6 shoots (the arrow is the next actor, a type-33 in action 15)
            an.action(6, [(an.bob, 4), (an.up, 4), (an.up, 4)])
            an.action(15, *projectile(an, 20, 4, -30, 1536))
        if t == 34:  # 15: lunge from 100 px
            an.action(15, an.strike((6, 3, 4)), (-1536, 0, 0, 0))
        if t == 32:  # 15: turns into a type 31
            an.action(15, [(an.up, 6), (an.bob, 6), (an.up, 6)])
        return an
    if t in BOSSES:
        an = humanoid(t, 40, 64, 640, 448, attacks=(4, 6), reach=64)
        if t in (22, 25):
            an.action(15, an.strike((5, 4, 6)))
        else:  # 23 casts a heal; 24, 26 throw (the projectile is the next actor in action 19)
            an.action(15, [(an.bob, 4), (an.up, 4), (an.up, 4)])
        if t == 22:
            an.action(19, [(an.bob, 3), (an.hit, 3), (an.hit, 3), (an.up, 3)])
        if t in (24, 26):
            an.action(19, *projectile(an, 24, 10, -36, 1280))
        return an
    if t in (19, 28):  # wave spawner, start marker: no picture
        return invisible(t)
    if t == 29:  # exit: tall trigger box so the hero meets it anywhere in the walking band
        return prop(t, 32, 72, body=(-20, -100, 20, 100))
    if t == 12:
        return prop(t, 32, 28)
    if t == 36:
        return prop(t, 40, 64)
    if t == 37:  # tower; 4 = its shot
        an = prop(t, 32, 60)
        an.action(2, [(an.plain, 6), (an.gone, 6), (an.plain, 6)])
        an.action(3, [(an.gone, 10)])
        an.action(4, *projectile(an, 16, 8, -32, 1280))
        return an
    if t == 38:  # barrier: 1 breaks, 2 broken
        an = prop(t, 40, 48)
        an.action(1, [(an.plain, 4), (an.gone, 4), (an.plain, 4)])
        an.action(2, [(an.gone, 6), (an.plain, 6)])
        return an
    if t == 39:  # spikes: down (1) / up (2, hurts), 3 breaks, 4 gone
        an = prop(t, 32, 16, hits=(2,))
        an.action(1, [(an.plain, 8), (an.plain, 8)])
        an.action(3, [(an.plain, 4), (an.gone, 4), (an.plain, 4)])
        an.action(4, [(an.gone, 4), (an.gone, 4)])
        return an
    if t == 40:  # log: 4 rolls along (hurts), 2-3 break
        an = prop(t, 36, 24, moves={4: (-768, 0, 0, 0)}, hits=(4,))
        an.action(2, [(an.plain, 4), (an.gone, 4), (an.plain, 4)])
        an.action(3, [(an.gone, 6), (an.plain, 6)])
        return an
    if t == 41:  # rock: 3 falls to stopY, 2 lands and hits the enemies around
        an = prop(t, 24, 24, moves={3: (0, 1536, 0, 0)}, attack=(-48, -40, 48, 8))
        an.action(2, [(an.plain, 3), (an.armed, 3), (an.gone, 3)])
        return an
    if t == 42:  # hit spark, in front of the victim's body
        an = Anim(t)
        r = an.rect(20, 20)
        big, small = an.frame([(r, 0, -10, -44)], NO_BOX), an.frame([(r, 0, -6, -40)], NO_BOX)
        for a in range(ACTIONS):
            an.action(a, [(small, 2), (big, 2), (small, 2)])
        return an
    if t == 46:  # 14: the body of a dead enemy blinks, then drops the coin
        an = prop(t, 48, 16, body=(-12, -16, 12, 0))
        for a in range(ACTIONS):
            an.action(a, [(an.plain, 3), (an.gone, 3), (an.plain, 3)])
        an.action(14, [(an.plain, 5), (an.gone, 5), (an.plain, 5), (an.gone, 5)])
        return an
    if t == 47:  # coin, picked up by walking onto it
        return prop(t, 12, 12, body=(-8, -12, 8, 0))
    if t == 45:
        return prop(t, 32, 16)
    if t == 111:  # reward cart after a boss
        return prop(t, 40, 32)
    return prop(t, 24, 24)


def main(res):
    sizes = {}
    os.makedirs(os.path.join(res, 'anim'), exist_ok=True)
    os.makedirs(os.path.join(res, 'm_s_image'), exist_ok=True)
    for t in range(114):
        an = build(t)
        with open(os.path.join(res, 'anim', '%d.anim' % t), 'wb') as f:
            f.write(an.data())
        w, h = sizes.get(an.sheet, (1, 1))
        for x, y, rw, rh in an.rects:
            w, h = max(w, x + rw), max(h, y + rh)
        sizes[an.sheet] = (w, h)
    for n in range(114):  # every sheet the loader can ask for; folded ones copy their group
        s = sheet_of(n)
        w, h = sizes.get(s, (24, 24))
        colour = COLOURS.get(s, GREY)
        subprocess.check_call(['convert', '-size', '%dx%d' % (w, h), 'xc:' + colour, '-strip',
                               'PNG8:' + os.path.join(res, 'm_s_image', '%d.png' % n)])


if __name__ == '__main__':
    main(sys.argv[1])
