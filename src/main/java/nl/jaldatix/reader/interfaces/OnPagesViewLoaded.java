/*
 * Callback receiving an Edition on success or an integer code on failure.
 */
package nl.jaldatix.reader.interfaces;

import nl.jaldatix.reader.magazine.Edition;

public interface OnPagesViewLoaded {

    public void onSuccess(Edition edition);

    public void onError(int code);
}
