#!/usr/bin/env python3
"""Writes the level files and the placeholder map art of Lã Bố.

    python3 tools/make_levels.py src/main/resources

Writes, under the given folder:
  level/<id>.lvl   actors and scripts of a level, read by EventManager.loadEvents (big-endian shorts):
                   firstActor, count, nextFocusActor, mode, n, then n records of 11 shorts, the record Sprite.load
                   reads: type, action, bits, param, spawnType, range0, range1, x, y, leftBound, rightBound
                   (bits: 1 faces right, 2 flipped, 4 pushed along, 8 active, 32 inert, 64 no image);
                   then the number of scripts, and per script: id, number of rows, rows of 8 shorts (opcode,
                   actor/scene/level, action/dialogue code, repeat, times, x, y, state 0; see EventManager).
                   Every level has a save point (type 15, action 1) near the start and an exit (type 29);
                   five also hold a sealed-weapon chest (type 12) between the start and the save point.
  level/<id>.map   cells of a level, read by TileMap.loadTiles: shorts cols, rows, then one byte per cell, row
                   by row: bits 0-3 collision code (0 free, 3 solid), bits 4-6 tile number + 1, bit 7 sheet
                   (0 = level<T>_tile.png, 1 = level<T>_0_tile.png). Level 100 has no map (the loader skips it).
  m_image/level<T>_tile.png, level<T>_0_tile.png   two 16x16 tiles side by side, flat colours (T = 1, 2, 4, 5, 8)
  m_image/map<M>.png                               240x320 flat colour backdrop (M = 1, 3, 4, 5, 8)
Needs ImageMagick `convert`. Writes the same bytes on every run.
"""
import os
import struct
import subprocess
import sys

COLS_NORMAL = 64          # 1024 px
COLS_WAVE = 72            # 1152 px, levels with a wave fight
COLS_BOSS = 96            # 1536 px: the exit stays far from the boss fight, which drifts right (touching it ends the level)
COLS_TUTORIAL = 48
ROWS = 30                 # 480 px; walls on rows 17 and 26-29 keep the feet in y 298..415
WALK_TOP, WALK_BOTTOM = 18, 25

START_X, START_Y = 64, 360

CHAPTERS = {1: range(101, 106), 2: range(201, 204), 3: range(301, 307), 4: range(401, 409),
            5: range(501, 509), 6: range(601, 610), 7: range(701, 708), 8: range(801, 810), 9: [901]}
# soldier tier (Sprite.load forces these for chapters 1 and 3-8; chapters 2 and 9 keep the file's value)
TIER = {1: 1, 2: 2, 3: 3, 4: 5, 5: 7, 6: 9, 7: 11, 8: 13, 9: 1}
BOSS = {105: 26, 306: 25, 408: 24, 508: 25, 609: 26, 809: 22}
WAVE_LEVELS = [102, 302, 402, 502, 602, 702, 802]
# sealed-weapon chests (type 12): level -> action 0-4 (weapon sealIndex + 13; key 1 beside it, Sprite.updateLoot)
CHESTS = {101: 0, 303: 1, 405: 2, 605: 3, 805: 4}
SOLDIERS = [30, 31, 35]
# tile set and backdrop per chapter (MenuScreen's loader, level load step 3)
TILESET = {1: 1, 6: 1, 2: 2, 3: 2, 9: 2, 4: 4, 7: 4, 5: 5, 8: 8}
BACKDROP = {1: 1, 6: 1, 2: 3, 3: 3, 9: 3, 4: 4, 7: 4, 5: 5, 8: 8}
# flat placeholder colours: tile set -> (floor a, floor b, wall a, wall b); backdrop -> colour
TILE_COLOURS = {1: ('#5a8f3c', '#4f8034', '#3b3b3b', '#333333'),
                2: ('#c8a66a', '#b9975c', '#6e5a3a', '#624f32'),
                4: ('#8c8c8c', '#7d7d7d', '#4a4a52', '#404048'),
                5: ('#a0522d', '#914a28', '#5c2e1a', '#512816'),
                8: ('#5b4a6e', '#504163', '#2b2236', '#241c2e')}
BACKDROP_COLOURS = {1: '#87b7e0', 3: '#b5c9d6', 4: '#6d6f99', 5: '#e0955a', 8: '#231a33'}

ACTIVE, RIGHT, PUSHED, INERT = 8, 1, 4, 32

# Script rows (EventManager.stepScript). Dialogue codes (MenuScreen.setScene): 1 event text with portrait,
# 41 event text on black, 12 task in a box, 43 story text on black, 0 tutorial text with portrait.
HERO, BOSS_ACTOR = 0, 8                       # objects[8] = firstActor of the boss levels (after the common head)


def say(scene, code=1):
    return (1, scene, code)


def say_faded(scene, code=1):
    return (2, scene, code)


def play(actor, action):
    return (6, actor, action)


def walk_to(actor, x):
    return (7, actor, 27, 0, 0, x)            # walks (action 27), then rests (23)


def slide_portrait(x, y):
    return (4, 0, 0, 0, 0, x, y)


def leave(actor):
    return (10, actor)


def camera(actor):
    return (9, actor)


def go_to(level):
    return (11, level)                        # EventManager.leaveLevel: a level, or -1 = end of the chapter


FADE, REVEAL, MAIN_MENU, UNLOCK_OFFER = (3,), (5,), (12,), (13,)


def boss_meets(scene):
    # the camera goes to the boss, who stands a moment, says his piece, and the camera comes back
    return [camera(BOSS_ACTOR), play(BOSS_ACTOR, 0), say(scene), camera(HERO)]


def boss_leaves(scene):
    return [say(scene), leave(BOSS_ACTOR), REVEAL]

# level -> [(script id, rows)]: the chapter cards (x01, 901), the loads (every one, or once per world), the bosses
SCRIPTS = {
    100: [(100, [walk_to(9, 70), say(0), FADE, MAIN_MENU])],
    101: [(101, [say(1, 41), say(2), say(0, 12)])],
    102: [(102, [say(3)])], 103: [(103, [say(4)])], 104: [(104, [say(5)])], 105: [(105, boss_meets(6))],
    201: [(201, [play(HERO, 5), say(7), say(1, 12)])],
    202: [(202, [say(8), UNLOCK_OFFER])],
    301: [(301, [say(9, 41), say(10), say(2, 12)])],
    305: [(305, [say(11)])],
    306: [(306, boss_meets(12)), (3061, boss_leaves(13))],
    401: [(401, [say(14, 41), say(15), say(3, 12)])],
    403: [(403, [say(16)])], 407: [(407, [say(17)])],
    408: [(408, boss_meets(18)), (4081, boss_leaves(19))],
    501: [(501, [slide_portrait(240, 120), say(20), say(4, 12)])],
    502: [(502, [say(21)])], 508: [(508, boss_meets(22))],
    601: [(601, [say(23, 41), say(24), say(5, 12)])],
    603: [(603, [say(25)])],
    609: [(609, boss_meets(26)), (6091, boss_leaves(27))],
    701: [(701, [say(28, 41), say(29), say(6, 12)])],
    702: [(702, [say(30)])], 705: [(705, [say(31)])], 707: [(707, boss_meets(32))],
    801: [(801, [say(33, 41), say(34), say(7, 12)])],
    802: [(802, [say(35)])], 806: [(806, [say(36)])],
    809: [(809, boss_meets(37)), (8091, [say_faded(38), say(0, 43), go_to(-1)])],
    901: [(901, [say(0, 0), say(1, 0), say(2, 0), say(8, 12)])],
}


def rec(type_, action=0, bits=0, param=0, spawn=0, r0=0, r1=0, x=0, y=0, left=0, right=0):
    return [type_, action, bits, param, spawn, r0, r1, x, y, left, right]


def next_level(level):
    chapter = level // 100
    if level == 901:
        return 101                      # tutorial -> chapter 1
    if level == max(CHAPTERS[chapter]):
        return 201 if chapter == 1 else -1   # -1: end of the chapter (world map; after chapter 8 the credits)
    return level + 1


def common_head():
    # 0 hero, 1-6 hit sparks (ItemData.sparkSlots), 7 start marker
    head = [rec(0, 0, ACTIVE | PUSHED, x=START_X, y=START_Y)]
    head += [rec(42) for _ in range(6)]
    head.append(rec(28, 0, ACTIVE | RIGHT, x=START_X, y=START_Y))
    return head


def padding(records):
    # inactive records of the types that appear at run time, so that loadCommonImages loads their sheets:
    # 1 strike, 2 finisher form, 3 finisher end, 46 dead body, 47 coin; then 46 up to 40 records (slot 39 must exist)
    records += [rec(t) for t in (1, 2, 3, 46, 47)]
    while len(records) < 40:
        records.append(rec(46))
    return records


def level_records(level):
    chapter = level // 100
    tier = TIER[chapter]
    cols = COLS_NORMAL
    records = common_head()
    first, count = len(records), 0
    if level == 707:
        # brute, healer, stalker side by side (their AI looks at objectIndex-1/+1/+2), the stalker's thrown copy,
        # the finisher actor (firstActor + 4), the reward cart (firstActor + 5, param 3 = back to the stalker)
        cols = COLS_BOSS
        records += [rec(25, 0, ACTIVE, x=430, y=330), rec(23, 0, ACTIVE, x=490, y=360),
                    rec(24, 0, ACTIVE, x=450, y=400), rec(24, 19), rec(2), rec(111, param=3)]
        count = 3
    elif level in BOSS:
        # boss (firstActor), its thrown copy (+1), then for 809 an unused slot (+2), the reward cart
        # (+3, param 3 = back to the boss) and the finisher actor (+4); for the others the finisher actor (+2)
        # and the cart (+3)
        cols = COLS_BOSS
        boss = BOSS[level]
        records += [rec(boss, 0, ACTIVE, x=460, y=360), rec(boss, 19)]
        if level == 809:
            records += [rec(46), rec(111, param=3), rec(2)]
        else:
            records += [rec(2), rec(111, param=3)]
        count = 1
    elif level == 901:
        cols = COLS_TUTORIAL
        records += [rec(30, 0, ACTIVE, param=tier, x=360, y=350), rec(30, 0, ACTIVE, param=tier, x=540, y=380)]
        count = 2
    elif level in WAVE_LEVELS:
        cols = COLS_WAVE
        records += [rec(SOLDIERS[0], 0, ACTIVE, param=tier, x=360, y=340),
                    rec(SOLDIERS[1], 0, ACTIVE, param=tier, x=480, y=390)]
        # wave fight in x 640..960: two members (inactive; respawn at y = range1), then the spawner
        # (param 2 waves, range = the zone, leftBound = number of members)
        records += [rec(30, param=tier, r1=330, x=700, y=330), rec(31, param=tier, r1=390, x=760, y=390),
                    rec(19, 0, ACTIVE, param=2, r0=640, r1=960, x=800, y=360, left=2)]
        records.append(rec(SOLDIERS[2], 0, ACTIVE, param=tier, x=1060, y=360))
        count = 2
    else:
        n = 3 + level % 2
        for i in range(n):
            records.append(rec(SOLDIERS[(level + i) % 3], 0, ACTIVE, param=tier,
                               x=360 + 160 * i, y=[340, 380, 320, 400][i]))
        count = n
    records.append(rec(15, 1, ACTIVE, x=200, y=START_Y))   # save point (key 1 opens the save slots)
    if level in CHESTS:
        records.append(rec(12, CHESTS[level], ACTIVE, x=130, y=START_Y))
    records.append(rec(29, 0, ACTIVE, param=next_level(level), x=cols * 16 - 48, y=360))
    if level in (202, 801):
        # Sprite's start marker makes objects[firstActor + 1] (202) / [firstActor + 2] (801) the camera actor;
        # until the story scripts exist that is an inactive spark slot, so the camera stays on the hero
        first, count = 0, 1
    return first, count, padding(records), cols


def intro_records():
    # level 100, the attract demo before the main menu; loadCommonImages loads only sheets 22, 24-26, 110, 112
    records = [rec(0, x=120, y=300)]
    records += [rec(42) for _ in range(6)]
    # (25 walks in the intro's script, so it is not inert)
    records += [rec(22, 0, ACTIVE | INERT | RIGHT, x=50, y=285), rec(24, 0, ACTIVE | INERT | RIGHT, x=95, y=300),
                rec(25, 0, ACTIVE, x=145, y=300), rec(26, 0, ACTIVE | INERT, x=190, y=285),
                rec(110, 0, ACTIVE | INERT | RIGHT, x=80, y=230), rec(112, 0, ACTIVE | INERT, x=160, y=230)]
    return 7, 4, padding(records)


def lvl_bytes(level, first, count, records):
    out = struct.pack('>5h', first, count, 0, 0, len(records))
    for r in records:
        assert len(r) == 11
        out += struct.pack('>11h', *r)
    scripts = SCRIPTS.get(level, [])
    out += struct.pack('>h', len(scripts))
    for script_id, rows in scripts:
        out += struct.pack('>2h', script_id, len(rows))
        for row in rows:
            out += struct.pack('>8h', *(tuple(row) + (0,) * (8 - len(row))))
    return out


def map_bytes(cols):
    cells = bytearray()
    for row in range(ROWS):
        for col in range(cols):
            wall = 0x80 | (1 + (col + row) % 2) << 4 | 3
            if row < WALK_TOP - 1:
                cells.append(0)                      # backdrop
            elif row == WALK_TOP - 1 or row > WALK_BOTTOM or col == 0 or col == cols - 1:
                cells.append(wall)
            else:
                cells.append((1 + (col // 2 + row // 2) % 2) << 4)   # floor, 32x32 checks
    return struct.pack('>2h', cols, ROWS) + bytes(cells)


def convert(args, path):
    subprocess.check_call(['convert'] + args + ['-strip', '-define', 'png:exclude-chunks=date,time', path])


def main(root):
    level_dir = os.path.join(root, 'level')
    image_dir = os.path.join(root, 'm_image')
    os.makedirs(level_dir, exist_ok=True)
    os.makedirs(image_dir, exist_ok=True)
    first, count, records = intro_records()
    with open(os.path.join(level_dir, '100.lvl'), 'wb') as f:
        f.write(lvl_bytes(100, first, count, records))
    for chapter in sorted(CHAPTERS):
        for level in CHAPTERS[chapter]:
            first, count, records, cols = level_records(level)
            with open(os.path.join(level_dir, '%d.lvl' % level), 'wb') as f:
                f.write(lvl_bytes(level, first, count, records))
            with open(os.path.join(level_dir, '%d.map' % level), 'wb') as f:
                f.write(map_bytes(cols))
    for t, (fa, fb, wa, wb) in sorted(TILE_COLOURS.items()):
        convert(['-size', '16x16', 'xc:' + fa, '-size', '16x16', 'xc:' + fb, '+append'],
                os.path.join(image_dir, 'level%d_tile.png' % t))
        convert(['-size', '16x16', 'xc:' + wa, '-size', '16x16', 'xc:' + wb, '+append'],
                os.path.join(image_dir, 'level%d_0_tile.png' % t))
    for m, colour in sorted(BACKDROP_COLOURS.items()):
        convert(['-size', '240x320', 'xc:' + colour], os.path.join(image_dir, 'map%d.png' % m))


if __name__ == '__main__':
    main(sys.argv[1] if len(sys.argv) > 1 else 'src/main/resources')
