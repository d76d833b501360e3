// Stand-in for the game's lost class lib.Stack: the base of unnamed.Static, the registry of the classes
// that hold static state; it keeps the registered slot numbers and lets a subclass (re)initialise them.
package lib;

import java.util.Vector;

public abstract class Stack {
	protected final Vector slots;

	protected Stack(Vector slots) {
		this.slots = slots;
	}

	protected abstract void cinitclones(int slot);

	protected abstract void clears(int slot);
}
