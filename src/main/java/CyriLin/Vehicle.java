/*
 * Holds the shared state of a vehicle on the tile map: its box bounds, heading, speed and a
 * reference point posX/posY. Moves are prepared on the scratch rectangle target and nextDirection,
 * then copied back by the caller. turn() rotates target by swapping its width and height.
 * syncPosition() must run after bounds or direction change, because the code that picks cells and
 * tiles reads posX/posY.
 */
package CyriLin;

public class Vehicle
{

	public int type;
	/**
	 * Box in map pixels; width and height swap whenever the vehicle turns.
	 */
	public Rect bounds;
	protected Rect target;
	protected int nextDirection;
	public int speed;
	public int direction;
	protected static int topSpeed = 4;
	public static final int STATUS_ACTIVE = 1;
	public int cooldown;
	public int posX;
	public int posY;
	/**
	 * Passed to map.checkCollision; moves are accepted only when that returns 0.
	 */
	protected int collisionMask;
	protected Map map;

	public Vehicle(int type, int collisionMask, Map map)
	{
		this.type = type;
		this.map = map;
		speed = 0;
		cooldown = 0;
		this.collisionMask = collisionMask;
		target = new Rect(0, 0, 0, 0);
		nextDirection = 0;
	}

	public boolean placeAt(int x, int y)
	{
		bounds = null;
		// The box is the sprite width by a fixed 12 px, centred on (x, y).
		bounds = new Rect(x - Assets.vehicleImages[type].getWidth() / 2, y - Assets.vehicleImages[type].getHeight() / 2, Assets.vehicleImages[type].getWidth(), 12);
		syncPosition();
		int k = posX / 14;
		int l = posY / 14;
		// An odd connection value is a vertical heading, so the box, built for heading 0, is
		// turned by that value and the heading ends equal to it.
		int i1 = map.getConnection(k / 8, l / 8, k % 8, l % 8);
		if ((i1 & 1) > 0)
		{
			target.copyFrom(bounds);
			nextDirection = 0;
			direction = 0;
			turn(i1);
			bounds.copyFrom(target);
			direction = nextDirection;
		}
		else
		{
			direction = i1;
		}
		if (map.checkCollision(bounds, collisionMask) == 0)
		{
			syncPosition();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Snaps target to the 14 px cell grid across the new heading (for example, posX 45 becomes
	 * 3*14+1 = 43), then sets nextDirection to (direction + i) % 4 and swaps target's width and
	 * height; target must already be a copy of bounds.
	 */
	protected void turn(int i)
	{
		// Combines the current direction with the turn amount (times four)
		switch (direction + (i << 2))
		{
		case 4:
			target.x = posX / 14 * 14 + 1;
			target.y -= bounds.width - bounds.height;
			break;

		case 5:
		case 15:
			target.x -= bounds.height - bounds.width;
			target.y = posY / 14 * 14 + 1;
			break;

		case 6:
		case 12:
			target.x = posX / 14 * 14 + 1;
			break;

		case 7:
		case 13:
			target.y = posY / 14 * 14 + 1;
			break;

		case 14:
			target.x = posX / 14 * 14 + 1;
			target.y += bounds.height - bounds.width;
			break;
		}
		nextDirection = (direction + i) % 4;
		target.width = bounds.height;
		target.height = bounds.width;
	}

	/**
	 * Puts posX/posY in the middle across the box, half its cross width back from the leading
	 * edge; for example, heading 0 with x 100, width 30 and height 12 gives posX 124 and posY = y
	 * + 6.
	 */
	protected void syncPosition()
	{
		posX = bounds.x;
		posY = bounds.y;
		switch (direction)
		{
		case 0:
			posX += bounds.width - bounds.height / 2;
			posY += bounds.height / 2;
			break;

		case 1:
			posX += bounds.width / 2;
			posY += bounds.width / 2;
			break;

		case 2:
			posX += bounds.height / 2;
			posY += bounds.height / 2;
			break;

		case 3:
			posX += bounds.width / 2;
			posY += bounds.height - bounds.width / 2;
			break;
		}
	}


}
