/*
 * Fragment whose only work is to inflate the social layout into its container without attaching it
 * there.
 */
package com.brilerex.fbclancaster;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SocialActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.social_fragment, container, false);
	}
}
