/*
 * A callback for a magazine content item, giving a request code, the magazine list and a news id.
 */
package com.jaldatix.storyboard5.listener;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.util.List;

public interface OnMyMagazineContentClickListner {

	public void onMyMagazineContentClickListner(int itemRequest, List<MagazineDetailDto> magazineList, long newsId);
}
