/*
 * Reads a typed array resource into a plain int array of resource ids.
 */
package com.melbevan.fordservice.util;

import android.content.Context;
import android.content.res.TypedArray;

public class TypedArrayToIntArray {

	/**
	 * The resource ids a typed array resource holds, in its order.
	 */
	public static int[] convertTypedArray(Context context, int arrayId) {
		TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
		int[] ids = new int[typedArray.length()];
		for (int i = 0; i < ids.length; i++) {
			// An entry that is not a resource reference comes back as 0, the default given here.
			ids[i] = typedArray.getResourceId(i, 0);
		}
		// The array is read fully before recycle, because a TypedArray must not be used after it
		// has been recycled.
		typedArray.recycle();
		return ids;
	}
}
