/*
 * Broadcasts only texts; the library sends the highlight object via LocalBroadcastManager.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.Intent;

import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;

// Stands in for FolioReader-Android's HighlightUtil (renamed com.gallelio): tells the app a highlight changed.
public class HighlightUtil {

    public static void sendHighlightBroadcastEvent(Context context, HighlightImpl highlight, HighLight.HighLightAction action) {
        Intent intent = new Intent("com.gallelio.highlight_broadcast_event");
        intent.putExtra("content", highlight.getContent());
        intent.putExtra("note", highlight.getNote());
        intent.putExtra("type", action.name());
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
