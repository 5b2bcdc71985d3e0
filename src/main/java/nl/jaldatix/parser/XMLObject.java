package nl.jaldatix.parser;

import java.util.ArrayList;

/**
 * One element of a parsed XML document (see XMLHandler): its name, its text and its child elements.
 *
 * getChild never returns null: for an element that isn't there it gives an empty element whose
 * values are null, so a missing field reads as null and callers test the parts they need
 * (hasChild, optChildren) instead of catching.
 */
public class XMLObject {

    private final String mName;
    private String mValue;
    private final ArrayList<XMLObject> mChildren = new ArrayList<XMLObject>();

    XMLObject(String name) {
        mName = name;
    }

    void addChild(XMLObject child) {
        mChildren.add(child);
    }

    void setValue(String value) {
        mValue = value;
    }

    private XMLObject findChild(String name) {
        for (XMLObject child : mChildren) {
            if (child.mName.equals(name)) {
                return child;
            }
        }
        return null;
    }

    public XMLObject getChild(String name) {
        XMLObject child = findChild(name);
        return child != null ? child : new XMLObject(name);
    }

    public boolean hasChild(String name) {
        return findChild(name) != null;
    }

    public ArrayList<XMLObject> getChildren() {
        return mChildren;
    }

    /**
     * The children of the child element with the given name (e.g. the pages of "Pages"),
     * or defaultValue when there is no such element.
     */
    public ArrayList<XMLObject> optChildren(String name, ArrayList<XMLObject> defaultValue) {
        XMLObject child = findChild(name);
        return child != null ? child.mChildren : defaultValue;
    }

    public String getStringValue() {
        return mValue;
    }

    public Integer getIntegerValue() {
        try {
            return Integer.valueOf(mValue);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getLongValue() {
        try {
            return Long.valueOf(mValue);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean getBooleanValue() {
        return Boolean.parseBoolean(mValue);
    }
}
