package nl.jaldatix.reader.interfaces;

/**
 * onInit takes no arguments, so the listener must already hold what it needs.
 */
public interface OnModuleListener {
	// is called when the module is ready
	public void onInit();
}
