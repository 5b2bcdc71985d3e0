/*
 * Holds up to four font file names and returns one by style code: 1 for bold, 2 for italic, 3 for
 * bold italic, and any other code for normal. A style whose file is null or empty falls back to
 * the normal file.
 */
package com.ee.jaldatix.core.utility;

/**
 * Helper class for fonts
 *
 */
public class FontAssistantUtility {

    private String normal;
    private String bold;
    private String italic;
    private String bolditalic;

    /**
     * Normal font file
     */
    public void setNormalFontFile(String font)
    {
        normal = font;
    }

    /**
     * Bold font file
     */
    public void setBoldFontFile(String font)
    {
        bold = font;
    }

    /**
     * Italic font file
     */
    public void setItalicFontFile(String font)
    {
        italic = font;
    }

    /**
     * Bold Italic font file
     */
    public void setBoldItalicFontFile(String font)
    {
        bolditalic = font;
    }

    /**
     * get font according to the style
     */
    public String getFont(int style)
    {
        // E.g. getFont(3) with bolditalic set to "" returns normal; codes such as 0 or 4 also
        // return normal, which is null if no normal file was set.
        String font = normal;

        switch (style)
        {
            case 1:
            {
                if(bold == null || bold.isEmpty())
                    font = normal;
                else
                    font = bold;

                break;
            }
            case 2:
            {
                if(italic == null || italic.isEmpty())
                    font = normal;
                else
                    font = italic;
                break;
            }
            case 3:
            {
                if(bolditalic == null || bolditalic.isEmpty())
                    font = normal;
                else
                    font = bolditalic;
                break;
            }
        }

        return font;
    }
}
