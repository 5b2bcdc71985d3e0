/*
 * One page of an edition: its ordered modules plus background and thumbnail references. Modules
 * are looked up by ID, and the background and zoom file names are read from the first module.
 */
package nl.jaldatix.reader.magazine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;

public class Page {
    public int ID;
    public String Title;
    public int OrderBy;
    public java.util.ArrayList<Module> Modules = new ArrayList<Module>();
    public String Thumbnail;
    public String Background;
    public Bitmap _downloadedBackground=null;
    public String _backgroundPDF=null;
    public boolean AllowDesignPreview;
    public boolean AllowRotation;
    public boolean AllowMenu;

    /**
     * Scans in list order and returns the first module with a matching ID. It returns null when
     * nothing matches or the list is empty.
     */
    public Module findModule(int id){

        Module currentModule =null;

        if(Modules.size()>0) {

            Iterator iter = Modules.iterator();

            while (iter.hasNext()) {
                currentModule = (Module) iter.next();
                if (currentModule.ID == id) {
                    return currentModule;
                }
            }
        }

        return null;
    }

    public String getPDF(){

        return _backgroundPDF;
    }

    public String getBGFilename(){

        // Requires at least one module; an empty Modules list throws IndexOutOfBoundsException.
        Module module = Modules.get(0);
        return  module._download;

    }

    public String getZoomFilename(){

        // Works like getBGFilename but reads the first module's _zoom value.
        Module module = Modules.get(0);
        return  module._zoom;

    }
}
