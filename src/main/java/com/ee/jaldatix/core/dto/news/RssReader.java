/*
 * Downloads an RSS feed and turns each item element into a NewsItemDTO. getData opens the URL
 * given to the constructor and parses it with a SAX reader whose external entity features are
 * switched off. The inner RSSHandler collects items while parsing, and the resulting list is
 * returned, or null if connecting or parsing fails. RSSHandler tracks two pieces of state: whether
 * it is inside an item, and which child field the current text belongs to.
 */
package com.ee.jaldatix.core.dto.news;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RssReader {

	private URL _url = null; 

	/**
	 * Each item gets fresh StringBuilders and a fresh NewsItemDTO when it opens; character data
	 * goes to the builder chosen by state, and the finished item joins RssItems when it closes.
	 */
	private class RSSHandler extends DefaultHandler{
		final int stateUnknown = 0; 
		final int stateTitle = 1; 
		final int stateDate = 2; 
		final int stateDecription = 3; 
		final int stateLink = 4;
		final int stateCategory = 5;
		final int stateImage = 6;
		
		
		StringBuilder titleString = null;
		StringBuilder dateString = null; 
		StringBuilder descriptionString = null; 
		StringBuilder linkString = null;
		StringBuilder categoryString = null;
		StringBuilder imageString = null;
		
		int state = stateUnknown; 
		/**
		 * True only between an item's start and end tag, so channel-level title, link and image
		 * elements outside any item are ignored.
		 */
		Boolean startStuff = false; 

		NewsItemDTO item = null; 
		ArrayList<NewsItemDTO> RssItems = new ArrayList<NewsItemDTO>(); 

		public ArrayList<NewsItemDTO> getItems(){
			return RssItems; 
		}

		public void startDocument() throws SAXException {} 
		public void endDocument() throws SAXException {} 

		public void startElement(String namespaceURI, String localName, 
				String qName, Attributes atts) throws SAXException{ 
			// Element names compare case-insensitively, so pubDate and PUBDATE both select
			// stateDate.
			if(localName.equalsIgnoreCase("item")){ 
				startStuff = true; 
				titleString = new StringBuilder(); 
				dateString = new StringBuilder(); 
				descriptionString = new StringBuilder();
				linkString = new StringBuilder();
				categoryString = new StringBuilder();
				imageString = new StringBuilder();
				
				item = new NewsItemDTO();
				// Content will now come 
			}
			else if(startStuff && localName.equalsIgnoreCase("title")){ 
				state = stateTitle;
			} 
			else if(startStuff && localName.equalsIgnoreCase("link")){ 
				state = stateLink;
			} 
			else if(startStuff && localName.equalsIgnoreCase("pubdate")){ 
				state = stateDate;
			}
			else if(startStuff && 
					(localName.equalsIgnoreCase("encoded") || localName.equalsIgnoreCase("description"))){ 
				state = stateDecription;
			}
			else if(startStuff && localName.equalsIgnoreCase("category")){
				state = stateCategory;
			}
			else if(startStuff && localName.equalsIgnoreCase("image")){ 
				state = stateImage;
			}
			else{ 
				// Any other element, inside or outside an item, turns capture off until a known
				// child opens again.
				state = stateUnknown;
			} 
		} 

		public void endElement(String namespaceURI, String localName, String qName) 
				throws SAXException{ 
			// Builder contents become the item's fields, so an absent child leaves that field as
			// an empty string rather than null.
			if(startStuff && localName.equalsIgnoreCase("item"))
			{ 
				startStuff = false; 
				item.title = titleString.toString(); 
				item.pubDate = dateString.toString(); 
				item.link = linkString.toString(); 
				item.description = descriptionString.toString();
				item.category = categoryString.toString();
				item.image = imageString.toString();
				
				RssItems.add(item); 
			}

			// Reset on every end tag so whitespace between sibling elements is not appended to the
			// field just closed.
			state = stateUnknown;
		} 

		/**
		 * SAX may deliver one element's text in several chunks, which is why each chunk is
		 * appended rather than assigned.
		 */
		public void characters(char ch[], int start, int length){
			String theString = new String(ch, start, length); 
			switch(state){
			case stateTitle:
					titleString.append(theString); 
					break; 
			case stateDate: 
					dateString.append(theString); 
					break; 
			case stateDecription: 
					descriptionString.append(theString); 
					break; 
			case stateLink: 
					linkString.append(theString); 
					break;
			case stateCategory: 
				categoryString.append(theString); 
				break; 
			case stateImage: 
				imageString.append(theString); 
				break;
			} 
		} 
	} 


	/*
	 * rss url
	 */
	public RssReader(String feedUrl){ 
		try 
		{ 
			// When feedUrl is malformed the exception is logged and _url stays null.
			_url = new URL(feedUrl); 
		} 
		catch (MalformedURLException e){ 
			e.printStackTrace(); 
		} 
	} 
	/*
	 * returns the items in the rss feed
	 */
	public ArrayList<NewsItemDTO> getData(){ 
		try{ 
			SAXParserFactory factory = SAXParserFactory.newInstance(); 
			SAXParser parser = factory.newSAXParser(); 
			XMLReader xr = parser.getXMLReader(); 
			// do not resolve external entities from the remote feed
			disableFeature(xr, "http://xml.org/sax/features/external-general-entities");
			disableFeature(xr, "http://xml.org/sax/features/external-parameter-entities");
			RSSHandler handler = new RSSHandler(); 
			xr.setContentHandler(handler); 
			InputSource inputSource = new InputSource(_url.openStream());
			// Tells the parser to decode the downloaded byte stream as UTF-8.
			inputSource.setEncoding("UTF-8");
			xr.parse(inputSource); 
			return handler.getItems(); 
		}
		catch(MalformedURLException e) { 
			e.printStackTrace(); 
			Log.d("RSS", "Cannot connect RSS!");
		} 
		catch(ParserConfigurationException e) { e.printStackTrace(); 
		Log.d("RSS", "Cannot connect RSS!");
		} 
		catch(SAXException e) { 
			e.printStackTrace(); 
			Log.d("RSS", "Cannot connect RSS!");
		} 
		catch(IOException e) { 
			e.printStackTrace(); 
			Log.d("RSS", "Cannot connect RSS!");
		} 
		// Reached only after one of the caught exceptions, so null means the feed could not be
		// read or parsed.
		return null; 
	}

	private static void disableFeature(XMLReader xr, String feature) {
		try {
			// setFeature reports an unknown or unsupported feature with a SAXException subclass;
			// swallowing it lets parsing proceed with the parser's defaults.
			xr.setFeature(feature, false);
		} catch (SAXException e) {
			// the parser does not support this feature
		}
	}
	
	String streamTitle = "";
}
