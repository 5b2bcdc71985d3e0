/*
 * Callbacks a magazine list raises for its row actions; most of them receive the row position
 * along with either the magazine or the whole list.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.widget.ProgressBar;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

import java.util.List;

public interface OnListItemClick {
    void onListAbboClicked(int postionOfSelectedMagazine, MagazineDetailDto magazineDto);

    /**
     * Preview passes the cover-flow view, its progress bar and an id instead of a position.
     */
    void onListPreviewClicked(CoverFlow imageView, ProgressBar progressBar, long id);

    void onListDownloadClicked(int position, MagazineDetailDto magazine, String previewFile);

    void onListDetailClicked(int position, List<MagazineDetailDto> magazineDetailDtoList);

    void onListShareClicked(int position, List<MagazineDetailDto> magazineDetailDtoList);
}
