package com.beltelix.app;

/**
 * Told how many photo posts the list loaded (ShaiListAdapter), so that an empty list can say so.
 */
public interface IsHavePicList {

	void ifTextShaiShai(int size);
}
