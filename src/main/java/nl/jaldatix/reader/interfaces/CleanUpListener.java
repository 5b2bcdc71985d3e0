package nl.jaldatix.reader.interfaces;

/**
 * Interface for clean up possibility.
 */
public interface CleanUpListener {

	/**
	 * Called when the implementer should release the resources it holds.
	 */
	public void sendInCleanupCrew();
}
