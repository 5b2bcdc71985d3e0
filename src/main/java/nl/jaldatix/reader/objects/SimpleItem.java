package nl.jaldatix.reader.objects;

/**
 * A row of a SimpleItemAdapter: a title and a description.
 */
public class SimpleItem {

    public String Title;
    public String Description;
}
