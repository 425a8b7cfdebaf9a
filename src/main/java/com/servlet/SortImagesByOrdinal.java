/*
 * Orders images by ascending ordinal, using subtraction of the two ordinals.
 */
package com.servlet;

import java.util.Comparator;

public class SortImagesByOrdinal implements Comparator<Image> {
	
	@Override
	public int compare(Image i1, Image i2) {
	   return i1.getOrdinal() - i2.getOrdinal();
	}

}
