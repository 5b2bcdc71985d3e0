package nl.jaldatix.reader.objects;

/**
 * The jQuery Cycle script PDFSlideWeb puts in its pages, read once and kept here.
 */
public class TempJqCycle {

    public static boolean isSet = false;
    public static String content = "";
}
