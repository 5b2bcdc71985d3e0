package nl.jaldatix.reader.interfaces;

/**
 * For all objects that can handle module clicks in the Edition/Page.
 */
public interface ModuleClickHandler {

	/**
	 * Handles a click at the given position.
	 *
	 * @return True if a module has been clicked and reacted on; otherwise false.
	 */
	public boolean hasHandledClick(float x, float y);
}
