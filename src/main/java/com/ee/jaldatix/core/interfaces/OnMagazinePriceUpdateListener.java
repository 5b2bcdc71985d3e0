/*
 * Callback delivering a message string together with a list of MagazineDetailDto entries.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.util.List;

public interface OnMagazinePriceUpdateListener  {
	public void onMagazinePriceUpdated(String msg, List<MagazineDetailDto> magDetails);
}
