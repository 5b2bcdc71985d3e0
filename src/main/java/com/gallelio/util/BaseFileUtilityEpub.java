/*
 * Keeps a String-to-String HashMap of highlighted text, keyed by id, in a single app-private file
 * using Java object serialization. readObject and writeObject are the raw file layer.
 * saveHighlightedText reads the whole map, puts one entry and rewrites the whole file, while the
 * getters read the map and return one value, its keys, or the map itself. Read errors are logged
 * rather than thrown: the getters then return null, and saveHighlightedText starts from a fresh
 * map.
 */
package com.gallelio.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseFileUtilityEpub {

    public static final String HIGHLIGHT_TEXT_TAG_EPUB = "HIGHLIGHT_TEXT_EPUB";


    /**
     * Deserializes the one object stored in the app-private file named key. It throws if the file
     * is absent or its content is not a serialized object, and callers cast the result to HashMap.
     */
    public static Object readObject(Context context, String key) throws IOException,
            ClassNotFoundException {

        FileInputStream fis = context.openFileInput(key);
        ObjectInputStream is = new ObjectInputStream(fis);
        return is.readObject();
    }

    /**
     * Replaces the file's whole content with the serialized object, since MODE_PRIVATE overwrites
     * rather than appends.
     */
    public static  void writeObject(Context context, String key, Object object) throws IOException {
            Log.e("write","writeObject: "+key+" Context:"+context);
            FileOutputStream fos = null;
            ObjectOutputStream os = null;
            context.getContentResolver();
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.reset();
            //write
            os.flush();
            //close
            os.close();
            fos.close();
    }


    /**
     * A read-modify-write step. A missing or unreadable file yields a new map, so the first save
     * creates the file. Saving id "42" twice leaves only the second value. Returns false only when
     * the write fails.
     */
    public static boolean saveHighlightedText(Context context, String id , String value){
        HashMap<String, String> highlighted_articles= null;

        try
        {
            // The cast is unchecked. A file holding some other type fails here and falls through
            // to a fresh map, which the write below then stores in its place.
            highlighted_articles= (HashMap<String, String>) readObject(context,getHighlightTextTag());
            Log.d("mytag", "saveHighlightedText: SIZE: "+highlighted_articles.size());
        }catch  (Exception e)
        {
            Log.d("mytag", "saveHighlightedText: EXC:"+e);
        }

        //if map is null than create new map and add the value to the map

        if (highlighted_articles==null)
        {
            highlighted_articles= new HashMap<String, String>();
        }

        highlighted_articles.put(id,value);
        try {
            writeObject(context, getHighlightTextTag(), highlighted_articles);
            return true;
        }catch (Exception e)
        {
            Log.d("mytag", "saveHighlightedText: Write Exc:"+e);
            return  false;
        }

    }



    /**
     * Returns the value stored under edition_id, or null when the key is absent, the file is
     * missing, or reading fails.
     */
    public static String getHighlitedArticles(Context context,String edition_id)
    {

        String highlighted_text =null;
        HashMap<String, String> highlighted_articles=null;
        try
        {
            highlighted_articles= (HashMap<String, String>) readObject(context, getHighlightTextTag());
            Log.d("mytag", "getHighlitedArticles: highlighted_articles: "+highlighted_articles.size());
            if(highlighted_articles.containsKey(edition_id)) {
                highlighted_text = highlighted_articles.get(edition_id);
                Log.d("mytag", "getHighlitedArticles: Text " + highlighted_text);
                return highlighted_text;
            }

        }catch  (Exception e)
        {
            Log.d("mytag", "getHighlitedArticles: EXC:"+e);
        }
        return highlighted_text;
    }


    /**
     * Returns the stored map's keys in HashMap iteration order, which has no set ordering, or null
     * when the file cannot be read.
     */
    public static List<String> getAllHighlitedEditions(Context context)
    {
        HashMap<String, String> highlighted_articles=null;
        try
        {
            highlighted_articles= (HashMap<String, String>) readObject(context, getHighlightTextTag());
            Log.d("mytag", "getHighlitedArticles: highlighted_articles: "+highlighted_articles.size());
            List<String> highlighted_text_list = new ArrayList<>();

            if(highlighted_articles!=null) {
                Iterator it = highlighted_articles.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    Log.d("mytag", "getAllHighlitedArticlesEpub: "+pair.getKey());
                    highlighted_text_list.add((String)pair.getKey());

                    // Removing through the iterator empties only this deserialized copy. The file
                    // is not rewritten, so the keys stay stored.
                    it.remove();
                }

                return highlighted_text_list;

            }

        }catch  (Exception e)
        {
            Log.d("mytag", "getHighlitedEditionsEpub: EXC:"+e);
        }
        return null;
    }


    /**
     * Returns the map exactly as deserialized, or null if reading fails.
     */
    public static HashMap<String,String> getAllHighlitedArticles(Context context)
    {
        HashMap<String,String> highlighted_text_list= null;

        HashMap<String, String> highlighted_articles=null;
        try
        {
            highlighted_articles= (HashMap<String, String>) readObject(context, getHighlightTextTag());
            Log.d("mytag", "getHighlitedArticles: highlighted_articles: "+highlighted_articles.size());

            return highlighted_articles;


        }catch  (Exception e)
        {
            Log.d("mytag", "getHighlitedArticles: EXC:"+e);
        }
        return highlighted_text_list;
    }



    /**
     * Every method in this class gets the file name from here, so they all share one file.
     */
    public static String getHighlightTextTag(){
        return HIGHLIGHT_TEXT_TAG_EPUB;

    }


}
