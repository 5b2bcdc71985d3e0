/*
 * Callback for a magazine content click, passing the clicked index, article list and magazine id.
 */
package com.jaldatix.storyboardKIWI.interfaces;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

public interface OnMyMagazineContentClickListner {
    void onMyMagazineContentClickListner(boolean isComeForArticle, int articleItem, List<ArticleDTO> articleLists, long magazineID);
}
