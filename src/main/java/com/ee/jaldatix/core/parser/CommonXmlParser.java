package com.ee.jaldatix.core.parser;

import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.dto.news.NewsDTO;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser, factory and current tag name are kept in fields and reused by both methods, so one
 * instance parses one payload at a time.
 */
public class CommonXmlParser
{
    private XmlPullParserFactory factory;
    private XmlPullParser parser;
    private String tagName;

    /**
     * These results live in fields and are returned as they stand once the loop ends or an
     * exception is caught.
     */
    MagazineThumbnailPagesDto magazinePagesDto;
    NewsDTO newsDto;

    /* PARSE: MAGAZINE THUMBNAILS */

    public MagazineThumbnailPagesDto parseMagazineThumbnailPages(String payload) {
        // Any failure, such as malformed XML or a null payload, is only printed; the method then
        // returns whatever was built before it.
        try
        {
            // Instantiate XMLPullParser
            factory = XmlPullParserFactory.newInstance();
            // Init. parser
            parser = factory.newPullParser();
            // Set the payload
            parser.setInput(new StringReader(payload));
            // Start parsing the payload
            int event = parser.getEventType();
            // Check if looping is needed
            boolean done = false;
            // Start looping over XML elements
            while (event != XmlPullParser.END_DOCUMENT && !done) {
                // Define tag names
                tagName = parser.getName();

                // Fetch data switch
                switch (event) {
                    // A "Pages" start tag begins a new result. "Background" text is collected only
                    // after one has opened. nextText() leaves the parser on the matching end tag,
                    // so the next() below moves past it.
                    case XmlPullParser.START_TAG:
                        // Switch tags :: <Start>
                        if (tagName.equals("Pages")) {
                            // Instantiate
                            magazinePagesDto = new MagazineThumbnailPagesDto();
                        } else if (magazinePagesDto != null) {
                            // Switch tags :: <Start>
                            if (tagName.equals("Background")) {
                                // Fetch TEXT
                                String name = parser.nextText().toString();
                                // Store background in Thumbnail list
                                magazinePagesDto.thumbnailList.add(name);
                            }
                        }
                        break;
                    // The first closing "Pages" ends the loop, so anything after that block is
                    // never read.
                    case XmlPullParser.END_TAG:
                        // Switch tags :: <END>
                        if (tagName.equals("Pages")) {
                            // Stop processing data
                            done = true;
                        }
                        break;
                }
                // Head over to the next parsed element
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            // MASSIVE ERROR => CANT FETCH RESULT FROM PAYLOAD
            // Output exception information
            e.printStackTrace();
        }
        // Return result
        return magazinePagesDto;
    }

    /**
     * Item fields are matched case-insensitively. Only "channel" is compared with exact case.
     */
    public NewsDTO parseNews(String payload) {
        // This stays null until the first "item", so tags before it (such as a channel title) are
        // skipped.
        NewsItemDTO newsItemDTO = null;

        try
        {
            // Instantiate XMLPullParser
            factory = XmlPullParserFactory.newInstance();
            // Init. parser
            parser = factory.newPullParser();
            // Set the payload
            parser.setInput(new StringReader(payload));
            // Start parsing the payload
            int event = parser.getEventType();
            // Check if looping is needed
            boolean done = false;
            // Start looping over XML elements
            while (event != XmlPullParser.END_DOCUMENT && !done) {
                // Define tag names
                tagName = parser.getName();

                // Fetch data switch
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Switch tags :: <Start>
                        if (tagName.equalsIgnoreCase("item")) {
                            // Instantiate a new objecit
                            newsItemDTO = new NewsItemDTO();
                        } else if (newsItemDTO != null) {
                            if (tagName.equalsIgnoreCase("title")) {
                                newsItemDTO.title = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("link")) {
                                newsItemDTO.link = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("description")) {
                                newsItemDTO.description = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("pubDate")) {
                                newsItemDTO.pubDate = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("category")) {
                                newsItemDTO.category = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("image")) {
                                newsItemDTO.image = parser.nextText();
                            }
                        }
                        break;
                    // getEventType() reports START_DOCUMENT first, so newsDto exists before any
                    // item is added. getName() is null here, and tagName is not read in this
                    // branch.
                    case XmlPullParser.START_DOCUMENT:
                        // Instantiate final DTO
                        newsDto = new NewsDTO();
                        break;
                    // An item is appended only when its end tag is seen, so a payload cut off
                    // mid-item leaves that item out.
                    case XmlPullParser.END_TAG:
                        // Switch tags :: <END>
                        if (tagName.equals("channel")) {
                            // Stop processing data
                            done = true;
                        }
                        // Add entries to news
                        if (tagName.equalsIgnoreCase("item") && newsItemDTO != null) {
                            newsDto.newsItemList.add(newsItemDTO);
                        }
                        break;
                }
                // Head over to the next parsed element
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            // MASSIVE ERROR => CANT FETCH RESULT FROM PAYLOAD
            // Output exception information
            e.printStackTrace();
        }
        // Return result
        return newsDto;
    }
}
