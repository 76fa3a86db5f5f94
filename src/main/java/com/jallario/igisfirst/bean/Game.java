/*
 * Read-only game type and rule, serialized as part of its Event, which is why GameRule is
 * Serializable too.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

/**
 * The game played before a grab; type 1 is the butterfly AR game.
 */
public class Game implements Serializable {
	private static final long serialVersionUID = 4622145658821979017L;
	private int type;
	private GameRule gameRule;

	public int getType() {
		return type;
	}
	public GameRule getGameRule() {
		return gameRule;
	}
}
