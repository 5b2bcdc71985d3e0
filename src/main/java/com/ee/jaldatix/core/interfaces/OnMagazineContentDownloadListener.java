/*
 * Two callbacks for magazine content: one reports an integer progress value, the other a boolean
 * outcome with the MagazineDetailDto concerned.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

public interface OnMagazineContentDownloadListener {
	public void onMagazineContentDownloadingProgress(int progress);
	public void onMagazineContentDownloaded(boolean isDownloaded, MagazineDetailDto magazineDetailDto);
}
