/*
 * Contract for fragments that handle the back key themselves through allowBackPressed.
 */
package de.selvavex.app.fragments;

public interface MainFragment {
  public boolean allowBackPressed();
}
