/*
 * Drives a computer-controlled cab along the road grid. Each update() call first adjusts the
 * speed. It then moves the cab straight ahead, or shifts it one 14 px lane sideways when blocked,
 * or, in the middle of a crossing tile, tries going straight and the two turns in a shuffled
 * order. Every move is built on the scratch rectangle target and copied into bounds only when
 * map.checkCollision returns 0; syncPosition then refreshes posX/posY. Headings are 0 = +x, 1 =
 * -y, 2 = -x and 3 = +y, and tiles are 112 px squares of 8 by 8 cells of 14 px.
 */
package CyriLin;

public class CabDriver extends Vehicle
{
	public int maxSpeed;
	/**
	 * Drops by the current speed each frame and is reset to 20 once it falls below 1; only on a
	 * frame where it equals 20 may a turn be tried before going straight.
	 */
	private int turnCooldown;

	public CabDriver(int i, int j, Map map1)
	{
		super(i, j, map1);
		maxSpeed = 2;
		turnCooldown = 0;
	}

	public void update()
	{
		// While cooldown runs (it is set to the speed after a fully blocked frame) the cab brakes
		// one step per frame; otherwise it accelerates one step up to maxSpeed.
		if (cooldown > 0)
		{
			cooldown--;
			if (speed > 0)
				speed--;
		}
		else
		if (speed < maxSpeed)
			speed++;
		if (turnCooldown < 1)
			turnCooldown = 20;
		else
			turnCooldown -= speed;
		int i = bounds.x / 112;
		int j = bounds.y / 112;
		int k = posX % 112;
		int l = posY % 112;
		// Away from crossings, or within 28 px of a crossing tile's edge, the cab only drives
		// straight or changes lane; turns happen only in the central 28..84 px window.
		if (!map.isCrossing(i, j) || k <= 28 || k >= 84 || l <= 28 || l >= 84)
		{
			target.copyFrom(bounds);
			advance();
			// advance() added a 3 px look-ahead; once that box is clear the switch trims it off,
			// so the net move is speed pixels.
			if (map.checkCollision(target, collisionMask) == 0)
			{
				switch (direction)
				{
				case 0:
					target.width -= 3;
					break;

				case 1:
					target.y += 3;
					target.height -= 3;
					break;

				case 2:
					target.x += 3;
					target.width -= 3;
					break;

				case 3:
					target.height -= 3;
					break;
				}
				bounds.copyFrom(target);
				syncPosition();
				return;
			}
			// Blocked ahead: try shifting one lane to either side
			int al[] = new int[2];
			// al holds 1 then 3, or -1 then 5; the mask below turns these into k1 = -1,+1 or
			// +1,-1, so both sides are tried in random order.
			al[0] = 2 * TaxiMIDlet.nextRandom(2) - 1;
			al[1] = 4 - al[0];
			for (int i1 = 0; i1 < 2; i1++)
			{
				target.copyFrom(bounds);
				nextDirection = direction;
				int k1 = (al[i1] & 3) != 1 ? 1 : -1;
				if ((direction & 1) > 0)
					target.x += (2 - direction) * 14 * k1;
				else
					target.y += (1 - direction) * 14 * k1;
				// The shifted box must land on a cell whose connection equals the current heading,
				// so a lane change keeps the road direction.
				if (map.getConnection(i, j, target.x % 112 / 14, target.y % 112 / 14) == direction && map.checkCollision(target, collisionMask) == 0)
				{
					bounds.copyFrom(target);
					direction = nextDirection;
					syncPosition();
					return;
				}
			}

		}
		else
		{
			// Turn offsets to try in order; 0 means going straight on
			int ai[] = new int[3];
			// ai becomes a permutation of 3, 4, 5, reduced mod 4 to 3, 0, 1: 0 is straight, 1 and
			// 3 are turns. For example, ai[0]=5 and ai[1]=4 give ai[2]=3, so the cab tries turn 1,
			// then straight, then turn 3.
			if (turnCooldown != 20)
				ai[0] = 4;
			else
				ai[0] = TaxiMIDlet.nextRandom(3) + 3;
			if (ai[0] == 4)
			{
				ai[1] = TaxiMIDlet.nextRandom(3) + 3;
				for (; ai[1] == ai[0]; ai[1] = TaxiMIDlet.nextRandom(3) + 3) ;
			}
			else
			{
				ai[1] = 4;
			}
			ai[2] = 12 - ai[0] - ai[1];
			ai[0] %= 4;
			ai[1] %= 4;
			ai[2] %= 4;
			int j1 = 0;
			while (j1 < 3) 
			{
				target.copyFrom(bounds);
				nextDirection = direction;
				if (ai[j1] == 0)
				{
					advance();
				}
				else
				{
					// Looks at the cell one step along the new heading; for a tile with rotation
					// 1, local cell (x, y) is read as (7 - y, x).
					int j2 = posX / 14;
					int k2 = posY / 14;
					switch ((direction + ai[j1]) % 4)
					{
					case 0:
						j2++;
						break;

					case 1:
						k2--;
						break;

					case 2:
						j2--;
						break;

					case 3:
						k2++;
						break;
					}
					int i3 = map.getTile(j2 / 8, k2 / 8);
					int j3 = map.getRotation(j2 / 8, k2 / 8);
					j2 %= 8;
					k2 %= 8;
					if (j3 == 1)
					{
						int k3 = j2;
						j2 = 7 - k2;
						k2 = k3;
					}
					if (!TileRenderer.isWalkable(i3, j2, k2))
					{
						j1++;
						continue;
					}
					int l3 = (TileRenderer.getTileRotation(i3, j2, k2) + j3) % 4;
					// The cell's own direction, corrected by the tile rotation, must equal the new
					// heading.
					if ((ai[j1] + direction) % 4 != l3)
					{
						j1++;
						continue;
					}
					turn(ai[j1]);
				}
				if (map.checkCollision(target, collisionMask) != 0)
				{
					j1++;
					continue;
				}
				if (ai[j1] == 0)
				{
					switch (direction)
					{
					case 0:
						target.width -= 3;
						break;

					case 1:
						target.y += 3;
						target.height -= 3;
						break;

					case 2:
						target.x += 3;
						target.width -= 3;
						break;

					case 3:
						target.height -= 3;
						break;
					}
				}
				bounds.copyFrom(target);
				direction = nextDirection;
				syncPosition();
				return;
			}
		}
		// Reached only when every move failed; the cab then brakes for speed frames.
		cooldown = speed;
	}

	/**
	 * Grows target by speed pixels plus a 3 px look-ahead on the leading side; for headings 1 and
	 * 2 the origin shifts as well.
	 */
	void advance()
	{
		switch (direction)
		{
		case 0:
			target.x += speed;
			target.width += 3;
			break;

		case 1:
			target.y -= speed + 3;
			target.height += 3;
			break;

		case 2:
			target.x -= speed + 3;
			target.width += 3;
			break;

		case 3:
			target.y += speed;
			target.height += 3;
			break;
		}
	}
}
