#!/usr/bin/env python3
"""Writes the game's data and blank placeholder art into src/main/resources.

grid: 62x62 tile ids, one byte a tile, row by row; tiles: 92 tiles of 8x8 cells, row by row. Each
byte is stored as the game reads it: value - 128, where a grid value is the tile id with the
quarter-turn in bit 7, and a cell value is the cell kind with the lane direction (0 east, 1 north,
2 west, 3 south) in bits 6-7. The city is a street grid: crossings where odd tile rows and columns
meet, straight roads between them (turned a quarter for the north-south ones) and building blocks
elsewhere, with three rings of blocks around the edge.
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "resources")
ROAD, LOW, SPOT, HOUSE = 0, 16, 35, 36
E, N, W, S = 0, 1, 2, 3
BLOCK, STREET, CROSSING = 0, 1, 71


def street(x, y):
    # building, a pavement with two fare spots, then three lanes west and three lanes east
    if y == 0:
        return HOUSE, E
    if y == 1:
        return (SPOT if x in (2, 5) else LOW), E
    return ROAD, W if y <= 4 else E


def crossing(x, y):
    if y < 2:
        return (LOW, E) if x < 2 else (ROAD, S if x <= 4 else N)
    if 4 <= x <= 5 and 4 <= y <= 5:
        return LOW, E  # the island in the middle, which a jump passes
    # the cars that the island blocks turn off or change lanes here
    if (x, y) in ((2, 6), (3, 6)):
        return ROAD, S
    if (x, y) == (6, 6):
        return ROAD, N
    return ROAD, W if y <= 4 else E


def tile(cell):
    return bytes((k | d << 6) ^ 128 for y in range(8) for x in range(8) for k, d in [cell(x, y)])


def grid_byte(x, y):
    if not (3 <= x <= 57 and 3 <= y <= 57) or (x % 2 == 0 and y % 2 == 0):
        return BLOCK ^ 128
    if x % 2 and y % 2:
        return CROSSING ^ 128
    return (STREET | (128 if x % 2 else 0)) ^ 128


def png(name, w, h, colour):
    """A picture w x h whose column x has the colour colour(x)."""
    row = b"\0" + b"".join(bytes.fromhex(colour(x)) for x in range(w))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b""))


def main():
    os.makedirs(OUT, exist_ok=True)
    tables = [bytes([HOUSE ^ 128]) * 64] * 92
    tables[STREET], tables[CROSSING] = tile(street), tile(crossing)
    with open(os.path.join(OUT, "tiles"), "wb") as f:
        f.write(b"".join(tables))
    with open(os.path.join(OUT, "grid"), "wb") as f:
        f.write(bytes(grid_byte(x, y) for y in range(62) for x in range(62)))
    # the 64 cell pictures side by side, by kind: road, low ground, fare spot, building
    png("cells", 64 * 14, 14, lambda x: "505050" if x < 16 * 14 else "3c9632" if x < 35 * 14
        else "c8c8b4" if x < 36 * 14 else "8c5a3c")
    for name, w, h, colour in [("0", 20, 12, "ffd200"), ("1", 20, 12, "ffa000"), ("2", 20, 12, "2850ff"),
                               ("3", 20, 12, "f0f0f0"), ("4", 20, 12, "a03cc8"), ("5", 14, 14, "00c8ff"),
                               ("6", 14, 14, "ff64c8"), ("r", 14, 14, "ff1e1e"), ("x", 10, 10, "ffffff"),
                               ("hl", 24, 24, "c8c8c8"), ("hr", 24, 24, "c8c8c8"), ("o", 64, 32, "ffd200"),
                               ("i", 128, 128, "2850ff"), ("boss", 37, 57, "808080"), ("ms", 37, 57, "00c8ff"),
                               ("ma", 37, 57, "0064a0"), ("ws", 37, 57, "ff64c8"), ("wa", 37, 57, "a0326e")]:
        png(name, w, h, lambda x: colour)
    for sound in ["Crash", "IntroMusic", "GameOver", "PassengerDrop", "PassengerEnter", "PassengerAngry",
                  "Jump", "MenuSelect"]:
        open(os.path.join(OUT, sound + ".bin"), "wb").close()


if __name__ == "__main__":
    main()
