/*
 * Builds an Edition from an unpacked edition folder: index.xml is read into an XMLObject tree and
 * walked page by page and module by module, filling Page, Module, Image and Animation objects.
 * Then articles.txt is read as a JSON list of Article. handleApiRequest runs the whole parse on
 * the calling thread through execute, then reports to the OnEditionParsed callback through
 * onPostExecute. The Edition and the error code are instance fields shared between those two
 * steps. The outcome therefore comes from what execute left in them, not from its return value,
 * which is always null.
 */
package nl.jaldatix.reader;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.example.nmreaderlib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Animation;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Page;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.InputSource;

/**
 * Parse Edition (Edition.java)
 *
 * Params: file path to edition
 *
 * Parses the edition's index.xml and articles.txt;
 * if all goes well, the created edition (Edition.java) is passed to the callback
 *
 */
public class ParseEdition {

    private ProgressBar mProgressBar = null ;
    /**
     * Created once per instance and filled in place, so a second handleApiRequest on the same
     * object adds its pages and articles to this same Edition.
     */
    private Edition mEdition = new Edition();
    private OnEditionParsed mCallback;
    private Context mContext;
    /**
     * String resource id of the error to report. It stays null unless index.xml cannot be opened,
     * and once set it is never cleared.
     */
    private Integer mErrorCode;


    /**
     * Synchronous: execute runs on the caller's thread, so a call from the main thread blocks it
     * for the whole file read and parse. arg is the edition folder with no trailing slash, because
     * the file names are appended with a leading '/'.
     */
    public void handleApiRequest(Context context, String arg, ProgressBar progressBar, OnEditionParsed callback)
    {

        mContext   = context ;
        mCallback  = callback;
        mProgressBar = progressBar ;

        String res = null;

        res = execute(arg);

        Log.d("mytag", "handleApiRequest:ParseResponse: "+res);

        // res is always null; onPostExecute picks between onError and onSuccess only from
        // mErrorCode.
        onPostExecute(res);
    }

    public String readFully(InputStream inputStream, String encoding)
            throws IOException {
        // Decodes the bytes with the named charset; an unknown charset name raises
        // UnsupportedEncodingException, which is an IOException.
        return new String(readFully(inputStream), encoding);
    }

    private byte[] readFully(InputStream inputStream)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1 and leaves the stream open for the
        // caller to close. An empty stream gives an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos.toByteArray();
    }

    protected String execute(String... params) {


        InputSource src =  null;
        FileInputStream inputStream = null ;

        try {
            // Only a missing or unopenable index.xml sets mErrorCode. Any other failure here is
            // just logged, leaves src null and skips parsing, and the callback still gets
            // onSuccess with an empty Edition.
            inputStream = new FileInputStream(params[0] + "/index.xml" );
            src = new InputSource(inputStream);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            mErrorCode = R.string.reader_error_filenotfound ;
            Log.d("mytag", "ParseEdition execute: EXC1: "+e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "ParseEdition execute: EXC: "+e);
        }

        if (inputStream != null && src != null) {
            try {
                Log.d("ParseEdition", "new XML");
                XMLObject xml;

                // The whole document becomes an XMLObject tree here, and everything below reads
                // from that tree by child name.
                XMLHandler xmlhandler = new XMLHandler(src);
                xml = xmlhandler.getXMLResult();

                //create new Edition
                mEdition.ID = xml.getChild("ID").getIntegerValue();
                mEdition.Title = xml.getChild("Title").getStringValue();

                // HasChildren is optional; ChildrenCollection is read only when HasChildren is
                // present and true.
                if(xml.hasChild("HasChildren")){
                    mEdition.HasChildren = xml.getChild("HasChildren").getBooleanValue();
                    if(mEdition.HasChildren){
                        mEdition.ChildrenCollection = xml.getChild("ChildrenCollection").getStringValue();
                    }
                }

                XMLObject editionObject;
                // A missing Pages element yields null, which gives an edition with zero pages
                // rather than an error.
                ArrayList<XMLObject> pages = xml.optChildren("Pages", null);
                int pageCount = pages != null ? pages.size() : 0;
                Log.d("XML", "Paginas: " + pageCount);
                mEdition.NumberOfPages = pageCount;

                if (pages != null) {
                    for (int j = 0; j < pages.size(); j++) {
                        editionObject = pages.get(j);

                        if (editionObject != null) {
                            nl.jaldatix.reader.magazine.Page page = new Page();
                            page.ID = editionObject.getChild("ID").getIntegerValue();
                            page.Title = editionObject.getChild("Title").getStringValue();
                            page.Thumbnail = editionObject.getChild("Thumbnail").getStringValue();
                            page.Background = editionObject.getChild("Background").getStringValue();
                            page.AllowRotation = editionObject.getChild("AllowRotation").getBooleanValue();
                            page.AllowMenu = editionObject.getChild("AllowMenu").getBooleanValue();
                            page.AllowDesignPreview = editionObject.getChild("AllowDesignPreview").getBooleanValue();
                            page.OrderBy = editionObject.getChild("OrderBy").getIntegerValue();

                            // Only the file name of the thumbnail is kept, and it is resolved
                            // inside the edition folder. For example, Thumbnail
                            // "img/thumbs/p3.jpg" with folder "/x/42" gives "/x/42/p3.jpg".
                            String justFileName =  FilenameUtils.getName(page.Thumbnail);

                            Log.d("justNameStringDebug", justFileName);

                            File magazinePageThumb = new File(params[0] + "/" + justFileName);
                            // Keyed by j, the position in the XML list. It matches the index in
                            // mEdition.Pages only while no page entry is null, because null
                            // entries are skipped.
                            mEdition.setMagazinePageThumbPath(j, magazinePageThumb.getPath());
                            // load page modules
                            List<XMLObject> moduleObjectList = editionObject.getChild("Modules").getChildren();

                            for (int m = 0; m < moduleObjectList.size(); m++) {


                                XMLObject moduleObject = moduleObjectList.get(m);
                                nl.jaldatix.reader.magazine.Module module = new nl.jaldatix.reader.magazine.Module();

                                if(moduleObject != null){
                                    module.ID = moduleObject.getChild("ID").getIntegerValue();
                                    module.Title = moduleObject.getChild("Title").getStringValue();
                                    module.Content = moduleObject.getChild("Content").getStringValue();

                                    Log.d("asjlhdbgjh", module.Content);


                                    module.ModuleType = moduleObject.getChild("ModuleType").getIntegerValue();
                                    module.Top = moduleObject.getChild("Top").getIntegerValue();
                                    module.Left = moduleObject.getChild("Left").getIntegerValue();
                                    module.Width = moduleObject.getChild("Width").getIntegerValue();
                                    module.Height = moduleObject.getChild("Height").getIntegerValue();
                                    module.IsFullScreen = moduleObject.getChild("IsFullScreen").getBooleanValue();
                                    module.IsDescription = moduleObject.getChild("IsDescription").getBooleanValue();

                                    module.ID = moduleObject.getChild("ID").getIntegerValue();

                                }

                                // Images are optional per module; a null list leaves module.Images
                                // as the Module constructor made it.
                                ArrayList<XMLObject> imageObjectList = moduleObject.optChildren("Images", null);
                                if (imageObjectList != null) {

                                    for (int k = 0; k < imageObjectList.size(); k++) {

                                        XMLObject imageObject = imageObjectList.get(k);

                                        nl.jaldatix.reader.magazine.Image image = new nl.jaldatix.reader.magazine.Image();
                                        image.Location    = imageObject.getChild("Location").getStringValue();
                                        image.Description = imageObject.getChild("Description").getStringValue();
                                        module.Images.add(image);

                                    }
                                }

                                // Unlike Images, the Animation element and its four children are
                                // read unconditionally for every module.
                                XMLObject animationObject = moduleObject.getChild("Animation");

                                Animation animation = new Animation();

                                animation.StartInterval = animationObject.getChild("StartInterval").getIntegerValue();
                                animation.Duration      = animationObject.getChild("Duration").getIntegerValue();

                                // Type and position arrive as raw strings and are handed to the
                                // setters rather than assigned to fields.
                                animation.setAnimationType(animationObject.getChild("AnimationType").getStringValue());
                                animation.setPosition(animationObject.getChild("Position").getStringValue());

                                module.Animation = animation;

                                page.Modules.add(module);

                            }

                            mEdition.Pages.add(page);

                        }
                    }

                }

                Log.d("XML", "Loaded Pages: " + mEdition.Pages.size());
                //cleanup
                handleCleanup(inputStream);

                // The index.xml stream has already been closed, after the tree was fully walked.
                // articles.txt is parsed in its own try, so a missing or malformed file leaves the
                // edition with pages but no articles and still ends in onSuccess.
                try {

                    Gson gsonDemo = new Gson();
                    JsonReader reader = new JsonReader(new FileReader(params[0] + "/articles.txt"));

                    // The anonymous TypeToken subclass keeps the generic List<Article> type, so
                    // Gson builds Article objects instead of maps. The file must hold a JSON
                    // array.
                    List<Article> ArticleDetails = gsonDemo.fromJson(reader, new TypeToken<List<Article>>() {
                    }.getType());

                    int responseLength = ArticleDetails.size();
                    Log.d("mytag", "Article Count JSON: " + responseLength);

                    for (int a = 0; a < responseLength; a++) {

                        mEdition.Articles.add(ArticleDetails.get(a));
                        Log.d("mytag", "Json PageNO: " + ArticleDetails.get(a).PageNumber);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("mytag", "execute: ParseEdition EXC:"+e);
                }

            } catch (Exception e) {

                e.printStackTrace();
                Log.d("mytag", "ParseEdition EXC::: "+e);
            }

        }

        // Always null; the results travel through mEdition and mErrorCode.
        return null;
    }

    private void handleCleanup(InputStream is)
    {
        // Accepts null. A failing close is only printed, never rethrown.
        if(is != null)
        {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    protected void onPostExecute( String result) {

        // A non-null code can only mean the file-not-found case. Every other outcome, including
        // partly parsed data, is reported as success.
        if (mErrorCode != null) {
            mCallback.onError(mErrorCode);
        } else {
            mCallback.onSuccess(mEdition);

        }
    }

    /**
     * Only replaces the stored bar.
     */
    public void setProgressBar(ProgressBar progressBar)
    {
        mProgressBar = progressBar ;
    }

}
