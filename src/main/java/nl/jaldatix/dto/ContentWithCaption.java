package nl.jaldatix.dto;

/**
 * A complex image field of an article (type 49): JSON with the image's caption and credit.
 */
public class ContentWithCaption {

    private String caption;
    private String credit;

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }
}
