package com.ee.jaldatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ee.jaldatix.core.activities.ArticleDetailActivity;

import nl.jaldatix.reader.magazine.Article;

/**
 * Opens the article a reader page links to (broadcast intent.action.SHOW_ARTICLE_DETAIL from the
 * reader's PDFArticle, for this app's package) in {@link ArticleDetailActivity}.
 */
public class PDFReaderReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Article article = (Article) intent.getSerializableExtra("clicked_article");
        Log.d("mytag", "PDFReaderReciever: " + intent.getStringExtra("clicked_package"));
        if (context.getPackageName().equals(intent.getStringExtra("clicked_package"))) {
            Intent detail = new Intent(context, ArticleDetailActivity.class);
            detail.putExtra("clicked_article", article.converttoArticleDTO());
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detail);
        }
    }
}
