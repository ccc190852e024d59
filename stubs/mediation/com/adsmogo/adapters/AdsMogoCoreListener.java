package com.adsmogo.adapters;

import android.view.ViewGroup;

/**
 * Stand-in for the mediation SDK's core listener: told once whether an adapter's banner request
 * succeeded.
 */
public interface AdsMogoCoreListener {

	void requestAdSuccess(ViewGroup view, int size);

	void requestAdFail(ViewGroup view);
}
