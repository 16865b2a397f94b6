package de.selvavex.app.interfaces;

import android.app.Activity;

/**
 * Implemented by the main activity: gives the host activity and sets the toolbar title.
 */
public interface OnFragmentInteractionListener {

    Activity getContext();

    Activity getActivity();

    void setTitle(String title);
}
