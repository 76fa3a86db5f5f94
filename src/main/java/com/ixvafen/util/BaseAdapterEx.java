/*
 * Adds nothing to BaseListAdapter; a subclass gets exactly that class's behaviour under this
 * package's name.
 */
package com.ixvafen.util;

import android.content.Context;

import com.dortanor.library.adapter.BaseListAdapter;

/**
 * The list-backed adapter of this package; it is the library's {@link BaseListAdapter}.
 */
public abstract class BaseAdapterEx<T> extends BaseListAdapter<T> {

	public BaseAdapterEx(Context context) {
		super(context);
	}
}
