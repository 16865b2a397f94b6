/*
 * Callback for clicks and long clicks on a magazine card, given the clicked view and the issue it
 * shows.
 */
package de.selvavex.app.adapter;

import android.view.View;

import de.selvavex.app.model.MagazineIssue;

public interface MagazineItemClickListener {
        void onClick(View view, MagazineIssue magazineIssue);
        void onLongClick(View view, MagazineIssue magazineIssue);

}
