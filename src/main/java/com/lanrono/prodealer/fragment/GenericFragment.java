/*
 * Base fragment that retains its instance across activity recreation and exposes the host as a
 * BaseActivity for setting action bar titles.
 */
package com.lanrono.prodealer.fragment;

import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.nornelio.android.app.BaseActivity;

public abstract class GenericFragment extends RoboSherlockFragment{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps fields such as cached data and listeners while views are rebuilt.
		setRetainInstance(true);
	}
	
	protected BaseActivity getHostActivity() {
		return ((BaseActivity)getSherlockActivity());
	}
	
	protected void setActionBarTitle(int idRes) {
		getHostActivity().getSupportActionBar().setTitle(idRes);
	}
	

}
