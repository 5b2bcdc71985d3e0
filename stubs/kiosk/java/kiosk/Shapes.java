// Stands in for the kiosk backend (the real server can't be had here): the shapes the app parses, built from the
// data, with the field names of its DTOs (@SerializedName). ${api} and ${content} become this server's base URLs.
package kiosk;

import static kiosk.KioskData.list;
import static kiosk.KioskData.n;
import static kiosk.KioskData.s;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Static builders turn maps from the data into the nested maps the app expects, reading fields
 * through KioskData's n and s helpers and assembling each answer with Json.obj. Links are written
 * with the ${api} and ${content} placeholders, which Req.text replaces when the answer is sent,
 * and Req.json goes through Req.text too. The content builder lays items out as flat triples of
 * type code, field name and value, appends a Club triple when the article has one, and gives each
 * item the ID article ID times 100 plus its index, so article 7's third item is 702. The rss and
 * page builders return XML or HTML text, escaping &, <, > and " through xml, and rss turns each
 * Date into an RFC 1123 date in UTC.
 */
@SuppressWarnings("unchecked")
final class Shapes {
    private Shapes() {
    }

    static final String API = "${api}", CONTENT = "${content}";

    /** LoginDto, also used for every status/output answer. */
    static Map<String, Object> status(boolean ok, String output) {
        return Json.obj("status", ok, "output", output);
    }

    /** MagazineDetailDto. */
    static Map<String, Object> edition(KioskData d, Map<String, Object> e) {
        long id = n(e, "ID");
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> c : list(e.get("Children"))) children.add(child(c, id));
        return Json.obj("ID", id, "NumberOfPages", d.pages(id), "PromoUrl", API + "Article.aspx?Edition=" + id,
                "Publisher", s(e, "Publisher"), "Thumbnail", CONTENT + "Magazines/" + id + "/thumb.jpg", "Title", s(e, "Title"),
                "Description", s(e, "Description"), "Price", s(e, "Price"), "Version", n(e, "Version"), "StoreKey", s(e, "Store"),
                "Categories", e.get("Categories"), "WebEnabled", "False", "Storename", s(d.store(s(e, "Store")), "Title"),
                "StoreKitIdentifier", s(e, "StoreKitIdentifier"), "Status", 1, "OrderBy", n(e, "OrderBy"),
                "UrlID", s(e, "Title").toLowerCase().replaceAll("[^a-z0-9]+", "-"), "Children", children,
                "WebUrl", API + "Article.aspx?Edition=" + id, "PublishDate", s(e, "PublishDate"));
    }

    /** EditionChildren (children.json and MagazineDetailDto.Children). */
    static Map<String, Object> child(Map<String, Object> c, long edition) {
        return Json.obj("ID", n(c, "ID"), "EditionType", n(c, "EditionType"), "Title", s(c, "Title"), "Description", s(c, "Description"),
                "Thumbnail", CONTENT + "Magazines/" + edition + "/children/" + n(c, "ID") + ".jpg",
                "TypeBasedContent", CONTENT + s(c, "File"), "PublishDate", s(c, "PublishDate"), "PublicationDate", s(c, "PublishDate"),
                "Publisher", "", "Price", "0", "StoreKitIdentifier", "", "Version", 1, "NumberOfPages", 0, "HasChildren", false,
                "ChildrenCollection", "", "AccountID", 0, "Status", 1);
    }

    /** SubscriptionDto. */
    static Map<String, Object> subscription(KioskData d, Map<String, Object> sub, boolean inUse) {
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> o : list(sub.get("Options")))
            options.add(Json.obj("ID", n(o, "ID"), "Title", s(o, "Title"), "BackIssue", o.get("BackIssue"), "StoreID", n(d.store(s(o, "Store")), "ID")));
        return Json.obj("ID", n(sub, "ID"), "Title", s(sub, "Title"), "Description", s(sub, "Description"),
                "StoreID", n(d.store(s(sub, "Store")), "ID"), "Price", sub.get("Price"), "InAppKey", s(sub, "InAppKey"),
                "DateType", n(sub, "DateType"), "Length", n(sub, "Length"), "StoreAmount", n(sub, "StoreAmount"),
                "CategoryAmount", n(sub, "CategoryAmount"), "ArticleAmount", n(sub, "ArticleAmount"), "Options", options, "InUse", inUse);
    }

    /** UserDetailDto; Password and Devicename are numbers in the DTO, so they are sent as 0. */
    static Map<String, Object> user(KioskData d, Map<String, Object> u, String device) {
        List<Map<String, Object>> subs = d.subscriptionsOf(device);
        Map<String, Object> sub = subs.isEmpty() ? null : subscription(d, (Map<String, Object>) subs.get(0).get("Subscription"), true);
        return Json.obj("ID", n(u, "ID"), "StoreID", n(d.store(s(u, "Store")), "ID"), "Aanhef", s(u, "Aanhef"),
                "Lastname", s(u, "Lastname"), "Firstname", s(u, "Firstname"), "Email", s(u, "Email"), "BirthDate", s(u, "BirthDate"),
                "Postcode", s(u, "Postcode"), "Housenumber", s(u, "Housenumber"), "Optional", s(u, "Optional"),
                "Telephone", s(u, "Telephone"), "Password", 0, "Subscription", sub, "Devicename", 0,
                "ArticleAmount", sub == null ? 0 : sub.get("ArticleAmount"));
    }

    /** The content items of a feed article, with the isType codes the article screens switch on (dates as yyyy-MM-dd HH:mm:ss). */
    static List<Object> content(Map<String, Object> a) {
        long id = n(a, "ID");
        StringBuilder related = new StringBuilder();
        for (Object r : (List<Object>) a.getOrDefault("Related", List.of())) related.append(related.length() > 0 ? "," : "").append(r);
        boolean premium = Boolean.TRUE.equals(a.get("Premium"));
        Object[] items = {1, "Title", s(a, "Title"), 32, "Kicker", s(a, "Kicker"), 6, "Intro", s(a, "Intro"), 2, "Story", s(a, "Story"),
                3, "Image", API + "Image.ashx?ID=" + id, 4, "Date", s(a, "Date").replace('T', ' '), 7, "Author", s(a, "Author"),
                8, "Category", s(a, "Category"), 23, "Premium", premium ? "0" : "1", 33, "PremiumBadge", premium ? "1" : "0",
                44, "Related", related.toString(), 47, "ShareUrl", API + "Article.aspx?ID=" + id};
        if (a.containsKey("Club")) { // the route location (ClientID) an article belongs to, for FeedApi filterType=37
            items = Arrays.copyOf(items, items.length + 3);
            items[items.length - 3] = 37;
            items[items.length - 2] = "Club";
            items[items.length - 1] = s(a, "Club");
        }
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < items.length; k += 3)
            out.add(Json.obj("ID", id * 100 + k / 3, "Content", items[k + 2], "FeedID", 1, "InternalID", id, "Children", "",
                    "isDefault", k == 0, "FieldName", items[k + 1], "MetaID", items[k], "isType", items[k], "isExpanded", false));
        return out;
    }

    /** ArticleDTO (nl.dto) / FeedApiDto. */
    static Map<String, Object> article(Map<String, Object> a) {
        return Json.obj("ID", n(a, "ID"), "Title", s(a, "Title"), "EditionID", n(a, "EditionID"), "PageNumber", n(a, "PageNumber"),
                "Version", 1, "content", content(a));
    }

    /** DynamicPageDto: one section of an app page, showing the articles of one category. */
    static Map<String, Object> section(KioskData d, Map<String, Object> cat, int amount) {
        return Json.obj("ID", n(cat, "ID"), "CatID", n(cat, "ID"), "ViewType", 1, "Sorting", n(cat, "ID"),
                "ViewAmountPhone", 4, "ViewAmountTablet", 6, "StartIndex", 0, "ArticleAmount", amount,
                "StoreID", n(d.store(s(cat, "Store")), "ID"), "ShowTitle", true, "ShowDark", false,
                "CategoryData", Json.obj("ID", n(cat, "ID"), "Type", n(cat, "Type"), "Parent", n(cat, "Parent"), "Name", s(cat, "Name"),
                        "Color", s(cat, "Color"), "Image", CONTENT + "AppAssets/" + s(cat, "Store") + "/categories/" + n(cat, "ID") + ".png",
                        "ViewType", 1, "SearchParams", "Category=" + s(cat, "Name")),
                "ForDevice", 0);
    }

    /** MagazineFilterDto; routes (Type 4) also read Image. */
    static Map<String, Object> category(Map<String, Object> c) {
        return Json.obj("ID", n(c, "ID"), "Name", s(c, "Name"), "Type", n(c, "Type"), "Parent", n(c, "Parent"), "Enabled", true,
                "Image", CONTENT + "AppAssets/" + s(c, "Store") + "/categories/" + n(c, "ID") + ".png");
    }

    /** RouteLocationCategory. */
    static Map<String, Object> location(Map<String, Object> l) {
        Map<String, Object> m = Json.obj();
        for (String k : new String[]{"ID", "ClientID", "Title", "Category", "CountryName", "Street", "StreetNumber", "Zipcode", "City",
                "Email", "Telephone", "Website"}) m.put(k, s(l, k));
        String img = CONTENT + "AppAssets/" + s(l, "Store") + "/locations/" + s(l, "ID");
        m.put("Logo", img + "-logo.png");
        m.put("Images", List.of(img + "-1.jpg", img + "-2.jpg"));
        m.put("AltDescription", s(l, "Title"));
        m.put("Description", s(l, "Description"));
        m.put("Lat", l.get("Lat"));
        m.put("Lon", l.get("Lon"));
        return m;
    }

    static String rss(String title, List<Map<String, Object>> items) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel>");
        b.append("<title>").append(xml(title)).append("</title><link>").append(API).append("</link><description>")
                .append(xml(title)).append("</description>\n");
        for (Map<String, Object> a : items) {
            String date = LocalDateTime.parse(s(a, "Date")).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.RFC_1123_DATE_TIME);
            b.append("<item><title>").append(xml(s(a, "Title"))).append("</title><link>").append(API).append("Article.aspx?ID=")
                    .append(n(a, "ID")).append("</link><guid>").append(n(a, "ID")).append("</guid><pubDate>").append(date)
                    .append("</pubDate><description>").append(xml(s(a, "Intro"))).append("</description><category>")
                    .append(xml(s(a, "Category"))).append("</category><image>").append(API).append("Image.ashx?ID=").append(n(a, "ID"))
                    .append("</image></item>\n");
        }
        return b.append("</channel></rss>\n").toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + xml(title) + "</title></head><body>\n" + body + "\n</body></html>\n";
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
