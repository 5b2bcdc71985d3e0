/*
 * Describes one positioned element on a magazine page: its type code, frame (Width, Height, Top,
 * Left), content, animation settings and images. For document and background modules, Content
 * names a PDF, and the getters derive the normal and zoomed background image paths from it.
 */
package nl.jaldatix.reader.magazine;

import java.io.File;
import java.util.ArrayList;

public class Module {

    public int ModuleType;
    public int ID;
    public String Title;
    public int Width;
    public int Height;
    public int Top;
    public int Left;
    public String Content;
    public Animation Animation;
    public java.util.ArrayList<Image> Images = new ArrayList<Image>();
    public String _download = null;
    public String _zoom = null;
    public boolean IsFullScreen;
    public Boolean android_alternatePage = false;
    public boolean IsDescription;
    public String newH;

    /**
     * Codes stored in ModuleType; ViewAnimation gives Article (16) a fixed fade of its own.
     */
    public static class ModuleTypes {
        public static final int Text = 1;
        public static final int Image = 2;
        public static final int Slide = 3;
        public static final int Youtube = 4;
        public static final int Heading = 5;
        public static final int Document = 6;

        public static final int Link = 7;
        public static final int Background = 8;
        public static final int PlayerAuto = 9;
        public static final int PlayerManual = 10;
        public static final int Threesixty = 11;
        public static final int AudioAuto = 12;
        public static final int AudioManual = 13;
        public static final int Empty = 14;
        public static final int Agenda= 15;
        public static final int Article= 16;

    }

    /**
     * Returns the last path segment, so "/a/b/c.png" gives "c.png". A null path throws.
     */
    public static String getLocalImageName(String filepath) {

        File f = new File(filepath);
        String fname = f.getName();
        return fname;

    }

    /**
     * Only Document or Background modules with non-empty Content get a result. Every ".pdf"
     * becomes ".png", so "p1.pdf" gives "p1.png", and content without ".pdf" is returned
     * unchanged.
     */
    public String getBackgroundImage() {
        if (Content != null && !Content.isEmpty()) {
            if (ModuleType == ModuleTypes.Document|| ModuleType == ModuleTypes.Background)
                return Content.replace(".pdf", ".png");
        }

        return null;
    }

    /**
     * Applies the same conditions as getBackgroundImage, but maps "p1.pdf" to "p1xl.png".
     */
    public String getZoomImage() {
        if (Content != null && !Content.isEmpty()) {
            if (ModuleType == ModuleTypes.Document || ModuleType == ModuleTypes.Background )
                return Content.replace(".pdf", "xl.png");
        }

        return null;
    }

    /**
     * Builds the identifier from the ID, so ID 12 gives "module12".
     */
    public String getModuleIdentifier() {
        String identifier = "module" + ID;
        return identifier;
    }

    /**
     * The result is this same object, so any change made through it also shows on this module.
     */
    @Override
    public Module clone() {
        return this;
    }
}
