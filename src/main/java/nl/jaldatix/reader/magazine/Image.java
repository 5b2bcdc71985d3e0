/*
 * Holds one image's description and its location path.
 */
package nl.jaldatix.reader.magazine;

import org.apache.commons.io.FilenameUtils;

public class Image {

    public String Description;
    public String Location;

    /**
     * Keeps only the base name and extension of Location, so "a/b/pic.jpg" gives "pic.jpg".
     */
    public String getImageName() {
        return FilenameUtils.getBaseName(Location) + "." + FilenameUtils.getExtension(Location);
    }

}
