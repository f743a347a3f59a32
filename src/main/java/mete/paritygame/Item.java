package mete.paritygame;

/**
 * One row of the level list: the label "Level-N", the best time (null when none) and the state
 * (1 when unlocked).
 */
public class Item {

	private String level;
	/**
	 * Null when the level has no best time yet; the level list then shows XX:XX.
	 */
	private String time;
	private int image;

	public Item(String level, String time, int image) {
		this.level = level;
		this.time = time;
		this.image = image;
	}

	public String getLevel() {
		return level;
	}

	public String getTime() {
		return time;
	}

	public int getImage() {
		return image;
	}
}
