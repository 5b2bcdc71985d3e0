/*
 * Serializable list of thumbnail strings, initialized empty so it is never null on construction.
 */
package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;
import java.util.ArrayList;

public class MagazineThumbnailPagesDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> thumbnailList = new ArrayList<String>();
}
